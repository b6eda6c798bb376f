/*
 * Callback that receives a progress value together with its maximum.
 */
package com.sytavo.jiaoji.widget;

public interface OnProgressBarListener {

    void onProgressChange(int current, int max);

}
