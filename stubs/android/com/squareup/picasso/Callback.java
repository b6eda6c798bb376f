// Stand-in for Picasso (com.squareup.picasso) Callback, in the form the app uses: onSuccess gets the loaded bitmap.
package com.squareup.picasso;

import android.graphics.Bitmap;

public interface Callback {
    void onSuccess(Bitmap loadedImage);

    void onError();
}
