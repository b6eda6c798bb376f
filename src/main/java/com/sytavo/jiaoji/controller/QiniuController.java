/*
 * Uploads images to Qiniu cloud storage in two stages. First the app's server supplies an upload
 * token and an id, then the file or bytes are put under a key built from that id and the mime
 * string. UploadFile and addImages report the id through ImageUploadCallback. avatarUpload instead
 * follows a stored put with an avatarModify request, saves the new avatar id on the cached user
 * and in the local database, and then signals the UI. The path-based overloads first downsample
 * the picture and JPEG-compress it into memory before any network call.
 */
package com.sytavo.jiaoji.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.db.DBHelper2;
import com.sytavo.jiaoji.http.DataResponse;
import com.sytavo.jiaoji.http.HttpUtil;
import com.sytavo.jiaoji.http.OnFunctionListener;
import com.sytavo.jiaoji.http.manager.CommonManager;
import com.sytavo.jiaoji.http.manager.UserManager;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.main.MyFragment;
import com.sytavo.jiaoji.widget.LoadingDialog;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONObject;

public class QiniuController extends BaseController {
    /**
     * Uploads the file at path data with no resizing, since the String overload of
     * UploadManager.put reads its argument as a local file path. type 1 selects an avatar token,
     * key prefix and id; any other value selects an image token, key prefix and id.
     */
    public static void UploadFile(Context mContext, boolean isAll, String data, final int type,
                                  final String mime, final ImageUploadCallback callback) {
        // The token request is asynchronous. The anonymous callback keeps the dialog, key and
        // token as its own fields, so the nested upload handler can reach them.
        HttpUtil.getQiniuUptoken(type, mime, new RequestCallBack<String>() {
            private String key = "";
            private String token = "";
            LoadingDialog pd;
            Gson gson = new Gson();

            @Override
            public void onStart() {
                // Shown when the token request starts. onSuccess cancels it as soon as the token
                // reply arrives, so the later check in complete usually finds it already closed.
                pd = UIHelper.progressDialog(mContext, "上传图片中……");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (pd != null && pd.isShowing()) {
                    pd.cancel();
                }
                // DataResponse wraps the server reply, and its data is parsed as an UpToken only
                // when isSuccess holds.
                DataResponse dr = gson.fromJson(responseInfo.result, DataResponse.class);
                if (dr.isSuccess()) {
                    // Declared final so the upload completion handler can read the id after put
                    // returns.
                    final UpToken ut = gson.fromJson(dr.getData(), UpToken.class);
                    if (type == 1) {
                        // Key example: avatarId 42 gives "avatar/42" with the mime string appended
                        // unchanged; imgId is used the same way under "image/".
                        key = "avatar/" + ut.getAvatarId() + mime;
                    } else {
                        key = "image/" + ut.getImgId() + mime;
                    }
                    token = ut.getUptoken();
                    UploadManager uploadManager = new UploadManager();
                    // The trailing null leaves the upload options at the SDK defaults.
                    uploadManager.put(data, key, token, new UpCompletionHandler() {

                        @Override
                        public void complete(String key, com.qiniu.android.http.ResponseInfo info,
                                             JSONObject response) {
                            if (pd != null && pd.isShowing()) {
                                pd.cancel();
                            }
                            // A non-null JSON response is the only success test. The caller
                            // receives the id that matches the key prefix: avatarId for type 1 and
                            // imgId otherwise.
                            if (response != null) {
                                UIHelper.toast(mContext, "上传图片成功");
                                if (callback != null) {
                                    if (type == 1) {
                                        callback.uploadSuccess(ut.getAvatarId());
                                    } else {
                                        callback.uploadSuccess(ut.getImgId());
                                    }
                                }
                            } else {
                                UIHelper.toast(mContext, "上传图片失败");
                                if (callback != null) {
                                    callback.uploadFail();
                                }
                            }
                        }
                    }, null);
                } else {
                    // On a refused token request only the server message is toasted, and callback
                    // is not called on this branch.
                    UIHelper.toast(mContext, dr.getMessage());
                }
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                if (pd != null && pd.isShowing()) {
                    pd.cancel();
                }
                if (callback != null) {
                    callback.uploadFail();
                }
                UIHelper.toast(mContext, "上传图片失败");
            }
        });
    }

    /**
     * Decodes the picture at filePath at reduced size and re-encodes it in memory as JPEG at
     * quality 60. It then runs the same token-then-put sequence as the String overload, but on
     * those bytes.
     */
    public static void UploadFile(final Context mContext, String filePath, final int type,
                                  final String mime, final ImageUploadCallback callback) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: decodeFile returns no bitmap here but fills outHeight and outWidth, so
        // the sample size can be chosen without loading any pixels.
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // Aims at about 800 high by 480 wide and takes the smaller of the two rounded ratios.
        // Examples by height x width: 1600x960 gives 2 and 2, so inSampleSize 2; 1000x500 gives 1
        // and 1, so no reduction; 300x1000 gives 0 and 2, so 0, which BitmapFactory treats as 1.
        if (height > 800 || width > 480) {
            int heightRatio = Math.round((float) height / 800);
            int widthRatio = Math.round((float) width / 480);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(filePath, options);
        // Null means the file could not be decoded. Only a toast follows, and no callback method
        // is invoked.
        if (bitmap == null) {
            UIHelper.toast("图片读取错误");
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Always encoded as JPEG at quality 60. mime only shapes the token request and the key.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);

        final byte[] b = baos.toByteArray();
        // b is final so the anonymous callbacks can capture the compressed bytes; the flow below
        // mirrors the String overload.
        HttpUtil.getQiniuUptoken(type, mime, new RequestCallBack<String>() {
            private String key = "";
            private String token = "";
            LoadingDialog pd;
            Gson gson = new Gson();

            @Override
            public void onStart() {
                pd = UIHelper.progressDialog(mContext, "上传图片中……");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (pd != null && pd.isShowing()) {
                    pd.cancel();
                }
                DataResponse dr = gson.fromJson(responseInfo.result, DataResponse.class);
                if (dr.isSuccess()) {
                    final UpToken ut = gson.fromJson(dr.getData(), UpToken.class);
                    if (type == 1) {
                        key = "avatar/" + ut.getAvatarId() + mime;
                    } else {
                        key = "image/" + ut.getImgId() + mime;
                    }
                    token = ut.getUptoken();
                    UploadManager uploadManager = new UploadManager();
                    // Puts the compressed byte array rather than the file under the key.
                    uploadManager.put(b, key, token, new UpCompletionHandler() {

                        @Override
                        public void complete(String key, com.qiniu.android.http.ResponseInfo info,
                                             JSONObject response) {
                            if (pd != null && pd.isShowing()) {
                                pd.cancel();
                            }
                            if (response != null) {
                                UIHelper.toast(mContext, "上传图片成功");
                                if (callback != null) {
                                    if (type == 1) {
                                        callback.uploadSuccess(ut.getAvatarId());
                                    } else {
                                        callback.uploadSuccess(ut.getImgId());
                                    }
                                }
                            } else {
                                UIHelper.toast(mContext, "上传图片失败");
                                if (callback != null) {
                                    callback.uploadFail();
                                }
                            }
                        }
                    }, null);
                } else {
                    UIHelper.toast(mContext, dr.getMessage());
                }
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                if (pd != null && pd.isShowing()) {
                    pd.cancel();
                }
                if (callback != null) {
                    callback.uploadFail();
                }
                UIHelper.toast(mContext, "上传图片失败");
            }
        });
    }

    /**
     * Same shape as ImageUploadCallback, but named for an avatar id; both carry the id as a long.
     */
    public interface UploadCallback {
        void uploadSuccess(long avatarId);

        void uploadFail();
    }

    /**
     * Called once when the token request fails at the network level or the put completes. A
     * refused token or an unreadable image calls neither method.
     */
    public interface ImageUploadCallback {
        void uploadSuccess(long imgId);

        void uploadFail();
    }

    /**
     * Avatar flow that uploads the file at path data unchanged, then registers the new id through
     * avatarModify. When that succeeds it updates AppApplication.user, saves the user through
     * DBHelper2, and messages MyFragment.
     */
    public static void avatarUpload(final Context mContext, boolean isAll, String data,
                                    final String mime) {
        // Opened before the token request and kept up through both the put and the avatarModify
        // call. It is closed in onFinishWork, in the failed-put branch, or in noDataResult.
        final LoadingDialog pd = UIHelper.progressDialog(mContext, "上传图片中……");
        // Token type 1 asks for an avatar token. The listener's onSuccess receives the token
        // payload and casts it to JsonElement for Gson.
        CommonManager.getInstance().getQiniuUptoken(1, mime, new OnFunctionListener() {
            private String key = "";
            private String token = "";

            @Override
            public void onSuccess(Object object) {
                Gson gson = new Gson();
                final UpToken ut = gson.fromJson((JsonElement) object, UpToken.class);
                key = "avatar/" + ut.getAvatarId() + mime;
                token = ut.getUptoken();
                UploadManager uploadManager = new UploadManager();
                uploadManager.put(data, key, token, new UpCompletionHandler() {

                    @Override
                    public void complete(String key, com.qiniu.android.http.ResponseInfo info,
                                         JSONObject response) {
                        if (response != null) {
                            UIHelper.toast(mContext, "上传图片成功");
                            // avatarModify is sent only after a stored upload, so the local avatar
                            // id changes only after both the put and the server update succeed.
                            UserManager.getInstance().avatarModify(ut.getAvatarId(),
                                    new OnFunctionListener() {
                                        @Override
                                        public void onSuccess(Object object) {
                                            // The int avatar id is stored on the cached user, and
                                            // then the whole user record is saved through the
                                            // user-info helper.
                                            AppApplication.user.setUserAvatarId(ut.getAvatarId());
                                            DBHelper2.getInstance()
                                                    .getUserInfoDBHelper()
                                                    .saveUserInfo(AppApplication.user);
                                            // Message 0 goes to MyFragment's handler only when its
                                            // static instance is set; otherwise no refresh is
                                            // signalled.
                                            if (MyFragment.instance != null) {
                                                MyFragment.instance.getHandler()
                                                        .sendEmptyMessage(0);
                                            }
                                        }

                                        @Override
                                        public void onFinishWork() {
                                            super.onFinishWork();
                                            if (pd != null && pd.isShowing()) {
                                                pd.cancel();
                                            }
                                        }
                                    });

                        } else {
                            UIHelper.toast(mContext, "上传图片失败");
                            if (pd != null && pd.isShowing()) {
                                pd.cancel();
                            }

                        }
                    }
                }, null);
            }

            @Override
            public void noDataResult() {
                super.noDataResult();
                UIHelper.toast(mContext, "上传图片失败");
                if (pd != null && pd.isShowing()) {
                    pd.cancel();
                }
            }
        });
    }

    /**
     * Compresses the image the same way as the path-based UploadFile, then runs the avatarUpload
     * sequence on the bytes. The refresh is announced by a broadcast instead of a direct fragment
     * message.
     */
    public static void avatarUpload(final Context mContext, String filePath, final String mime) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > 800 || width > 480) {
            int heightRatio = Math.round((float) height / 800);
            int widthRatio = Math.round((float) width / 480);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) {
            UIHelper.toast("图片读取错误");
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);

        final byte[] b = baos.toByteArray();
        // Opened only after the image is decoded, so an unreadable file returns without ever
        // showing a dialog.
        final LoadingDialog pd = UIHelper.progressDialog(mContext, "上传图片中……");
        CommonManager.getInstance().getQiniuUptoken(1, mime, new OnFunctionListener() {
            private String key = "";
            private String token = "";

            @Override
            public void onSuccess(Object object) {
                Gson gson = new Gson();
                final UpToken ut = gson.fromJson((JsonElement) object, UpToken.class);
                key = "avatar/" + ut.getAvatarId() + mime;
                token = ut.getUptoken();
                UploadManager uploadManager = new UploadManager();
                uploadManager.put(b, key, token, new UpCompletionHandler() {

                    @Override
                    public void complete(String key, com.qiniu.android.http.ResponseInfo info,
                                         JSONObject response) {
                        if (response != null) {
                            UIHelper.toast(mContext, "上传图片成功");
                            UserManager.getInstance().avatarModify(ut.getAvatarId(),
                                    new OnFunctionListener() {

                                        @Override
                                        public void onSuccess(Object object) {
                                            AppApplication.user.setUserAvatarId(ut.getAvatarId());
                                            DBHelper2.getInstance()
                                                    .getUserInfoDBHelper()
                                                    .saveUserInfo(AppApplication.user);
                                            Intent intent = new Intent();
                                            // Receivers listening for this action get a "type"
                                            // extra of 0.
                                            intent.setAction("action_refresh_user");
                                            intent.putExtra("type", 0);
                                            mContext.sendBroadcast(intent);
                                        }

                                        @Override
                                        public void onFinishWork() {
                                            super.onFinishWork();
                                            if (pd != null && pd.isShowing()) {
                                                pd.cancel();
                                            }
                                        }
                                    });

                        } else {
                            UIHelper.toast(mContext, "上传图片失败");
                            if (pd != null && pd.isShowing()) {
                                pd.cancel();
                            }

                        }
                    }
                }, null);
            }

            @Override
            public void noDataResult() {
                super.noDataResult();
                UIHelper.toast(mContext, "上传图片失败");
                if (pd != null && pd.isShowing()) {
                    pd.cancel();
                }
            }
        });
    }

    /**
     * Uploads the file at path data as an image, using token type 2, with no compression and no
     * dialog, and reports imgId through callback. Toasts use the application context because no
     * Context is passed in.
     */
    public static void addImages(String data, final String mime, final ImageUploadCallback callback) {
        HttpUtil.getQiniuUptoken(2, mime, new RequestCallBack<String>() {
            private String key = "";
            private String token = "";
            Gson gson = new Gson();

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                DataResponse dr = gson.fromJson(responseInfo.result, DataResponse.class);
                if (dr.isSuccess()) {
                    final UpToken ut = gson.fromJson(dr.getData(), UpToken.class);
                    key = "image/" + ut.getImgId() + mime;
                    token = ut.getUptoken();
                    UploadManager uploadManager = new UploadManager();
                    // Wrapping the path in a File selects the File overload of put. The key still
                    // has the form "image/" plus imgId, followed by mime.
                    File file = new File(data);
                    uploadManager.put(file, key, token, new UpCompletionHandler() {

                        @Override
                        public void complete(String key, com.qiniu.android.http.ResponseInfo info,
                                             JSONObject response) {
                            // A failed upload (null response) toasts and calls uploadFail.
                            if (response != null) {
                                if (callback != null) {
                                    callback.uploadSuccess(ut.getImgId());
                                }
                            } else {
                                UIHelper.toast(AppApplication.getAppContext(), "上传图片失败");
                                if (callback != null) {
                                    callback.uploadFail();
                                }
                            }
                        }
                    }, null);
                } else {
                    // A refused token request toasts the server message and leaves callback
                    // uncalled.
                    UIHelper.toast(AppApplication.getAppContext(), dr.getMessage());
                }
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                UIHelper.toast(AppApplication.getAppContext(), "网络异常");
                if (callback != null) {
                    callback.uploadFail();
                }
            }
        });
    }

    /**
     * Gson target for the token payload. uptoken authorizes the put, avatarId names avatar keys,
     * and imgId names image keys. avatarId is an int and widens to long when passed to the
     * callbacks.
     */
    public class UpToken {
        private long imgId;
        private int avatarId;
        private String uptoken;

        public int getAvatarId() {
            return avatarId;
        }

        public void setAvatarId(int avatarId) {
            this.avatarId = avatarId;
        }

        public String getUptoken() {
            return uptoken;
        }

        public void setUptoken(String uptoken) {
            this.uptoken = uptoken;
        }

        public long getImgId() {
            return imgId;
        }

        public void setImgId(long imgId) {
            this.imgId = imgId;
        }

    }
}
