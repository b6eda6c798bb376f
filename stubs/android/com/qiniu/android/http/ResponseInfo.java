// Stand-in for the Qiniu Android SDK (com.qiniu.android.http) ResponseInfo: the outcome of an upload request.
package com.qiniu.android.http;

/**
 * Upload outcome; isOK needs status 200 and no error text.
 */
public final class ResponseInfo {
    public static final int NetworkError = -1;
    public static final int InvalidArgument = -3;
    public static final int InvalidToken = -5;

    public final int statusCode;
    public final String error;
    public final String host;

    public ResponseInfo(int statusCode, String error, String host) {
        this.statusCode = statusCode;
        this.error = error;
        this.host = host;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }

    @Override
    public String toString() {
        return "{ResponseInfo: status:" + statusCode + ", host:" + host + ", error:" + error + "}";
    }
}
