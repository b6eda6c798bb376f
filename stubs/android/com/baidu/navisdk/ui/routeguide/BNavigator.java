// Stand-in for the Baidu navigation SDK (com.baidu.navisdk.ui.routeguide) BNavigator: keeps the night-mode flag. It
// has no nested or anonymous classes, so it cannot clash with the app's class BNavigator$4.
package com.baidu.navisdk.ui.routeguide;

public class BNavigator {
    private boolean nightMode;

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }
}
