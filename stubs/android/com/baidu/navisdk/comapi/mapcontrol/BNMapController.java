// Stand-in for the Baidu navigation SDK (com.baidu.navisdk.comapi.mapcontrol) BNMapController: keeps the map style
// mode it is given.
package com.baidu.navisdk.comapi.mapcontrol;

public class BNMapController {
    private static final BNMapController INSTANCE = new BNMapController();
    private int styleMode;

    public static BNMapController getInstance() {
        return INSTANCE;
    }

    public void setStyleMode(int styleMode) {
        this.styleMode = styleMode;
    }
}
