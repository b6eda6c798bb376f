/*
 * Tests editing the profile from the Me tab: the name, the avatar taken with the camera, and the
 * signature. Each change is checked both on the Me tab and in the server's record of the user
 * through myState. openFrom taps a view on the Me tab and opens the fragment screen it starts.
 * takePhoto plays the camera and avatar-editor steps the app asks for: it writes the photo file
 * itself, returns the camera result, then runs the editor and hands its result back.
 */
package com.sytavo.jiaoji.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.sytavo.jiaoji.AppTestBase;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.ui.user.ChangeSignFragment;
import com.sytavo.jiaoji.ui.user.EditUserInfoFragment;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileEditTest extends AppTestBase {

    /** J53: "保存" with an empty name gives "必须填写用户名"; a new name is stored and shows in the Me header. */
    @Test
    public void editProfileNameUpdatesMeHeader() throws Exception {
        MainActivity main = signIn();
        MyFragment me = MeTabTest.openMe(main);
        Activity edit = openFrom(me, R.id.user_edit, EditUserInfoFragment.class);
        EditText name = edit.findViewById(R.id.edit_user_info_nikename);
        name.setText("");
        // Clears earlier toasts so the check only sees the one produced by the save.
        ShadowToast.reset();
        edit.findViewById(R.id.right_btn).performClick();
        assertEquals("必须填写用户名", ShadowToast.getTextOfLatestToast());

        name.setText("新名字");
        edit.findViewById(R.id.right_btn).performClick();
        // The edit screen finishing is what signals that the save went through. Host then runs a
        // little longer so the Me header can refresh.
        waitUntil("the profile saved", 10000, edit::isFinishing);
        Host.run(300);
        assertEquals("新名字", ((TextView) me.getView().findViewById(R.id.user_nickname)).getText().toString());
        assertEquals("新名字", myState().get("uname").getAsString());
    }

    /** J53 avatar: camera photo → avatar editor → upload ("上传图片成功") → the server's avatar; an unreadable photo gives "图片读取错误". */
    @Test
    public void editProfileAvatarUploads() throws Exception {
        MainActivity main = signIn();
        Activity edit = openFrom(MeTabTest.openMe(main), R.id.user_edit, EditUserInfoFragment.class);
        // Writes plain text where the photo should be, so the app fails to read it as an image.
        takePhoto(edit, "not a picture");
        assertEquals("图片读取错误", waitForToast(5000));

        // Clears the error toast so the next wait looks for a new toast rather than this one.
        ShadowToast.reset();
        takePhoto(edit, null);
        assertEquals("上传图片成功", waitForToast(10000));
        // The avatar id becomes positive once the app has received it from the server, and it must
        // then match the server's record.
        waitUntil("the avatar", 10000, () -> AppApplication.user.getUserAvatarId() > 0);
        assertEquals(AppApplication.user.getUserAvatarId(), myState().get("avatarId").getAsLong());
    }

    /** J54: the signature line opens "个人签名"; "确认" stores the text and the Me tab shows it. */
    @Test
    public void changeSignatureShowsInMeTab() throws Exception {
        MainActivity main = signIn();
        MyFragment me = MeTabTest.openMe(main);
        Activity sign = openFrom(me, R.id.user_sign, ChangeSignFragment.class);
        ((EditText) sign.findViewById(R.id.edit_change_signature)).setText("今天也要开心");
        sign.findViewById(R.id.right_btn).performClick();
        waitUntil("the signature saved", 10000, sign::isFinishing);
        Host.run(300);
        assertEquals("今天也要开心", ((TextView) me.getView().findViewById(R.id.user_sign)).getText().toString());
        assertEquals("今天也要开心", myState().get("sign").getAsString());
    }

    /** Taps the avatar row, picks the camera, "takes" a photo (a JPEG, or the given bytes) and runs the avatar editor. */
    private static void takePhoto(Activity edit, String junk) throws Exception {
        edit.findViewById(R.id.edit_user_info_avatar_rl).performClick();
        tapInPopup(R.id.popup_pic_camera);
        Intent camera = Host.nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera intent's EXTRA_OUTPUT Uri names the file the app will read. The test writes
        // that file itself in place of a camera.
        File out = new File(((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream os = new FileOutputStream(out)) {
            if (junk != null) {
                os.write(junk.getBytes());
            } else {
                // A 120×120 all-black image, encoded as JPEG.
                ImageIO.write(new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB), "jpg", os);
            }
        }
        // Returns RESULT_OK with no data, so the app has to read the photo from the file it named.
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
        Intent editor = Host.nextStarted();
        // The app reacts by starting the avatar editor. Host.launch runs it, and returnResult
        // hands its result back to the edit screen.
        returnResult(edit, editor, Host.launch(editor));
    }

    private static Activity openFrom(MyFragment me, int view, Class<?> fragment) throws Exception {
        me.getView().findViewById(view).performClick();
        // openStarted takes the intent the click started and opens it as the screen for the given
        // fragment. The 300 ms that follow let its fields fill in.
        Activity activity = openStarted(fragment);
        Host.run(300);
        return activity;
    }
}
