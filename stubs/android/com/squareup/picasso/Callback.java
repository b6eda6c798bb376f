// Stand-in for Picasso (com.squareup.picasso) Callback, called once the image is set on the view.
package com.squareup.picasso;

public interface Callback {
    void onSuccess();

    void onError();
}
