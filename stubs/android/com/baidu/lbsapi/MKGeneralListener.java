// Stand-in for the Baidu lbsapi (com.baidu.lbsapi) MKGeneralListener: the key-check result (0 = passed).
package com.baidu.lbsapi;

public interface MKGeneralListener {
    void onGetPermissionState(int iError);
}
