/*
 * Package-private holder carrying a single ImageView reference and no behaviour.
 */
package com.sytavo.jiaoji.widget.adapter;

import android.widget.ImageView;

class ViewHolder {
    ImageView imageView;
}
