// Stand-in for the Qiniu Android SDK (com.qiniu.android.storage) UpCompletionHandler: called once per upload, on
// the main thread; response is the upload server's JSON answer, or null on failure.
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {
    void complete(String key, ResponseInfo info, JSONObject response);
}
