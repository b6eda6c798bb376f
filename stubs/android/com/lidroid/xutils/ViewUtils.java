// Stand-in for xUtils 2 (com.lidroid.xutils) ViewUtils: view injection.
package com.lidroid.xutils;

import android.app.Activity;

public class ViewUtils {

    /**
     * Fills an activity's annotated view fields and click methods. The app declares no @ViewInject or @OnClick members
     * (its activities call findViewById themselves), so there is nothing to inject.
     */
    public static void inject(Activity activity) {
    }
}
