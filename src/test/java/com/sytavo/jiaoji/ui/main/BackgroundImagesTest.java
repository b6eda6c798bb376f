/*
 * Exercises the background-image wall, opened through UIHelper.openBgImgsActivity. An image is
 * added through the photo popup and the picker's result, then removed with its delete button, and
 * the server's bgimgs list is checked after each step.
 */
package com.sytavo.jiaoji.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.sytavo.jiaoji.AppTestBase;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.localphoto.SelectPhotoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BackgroundImagesTest extends AppTestBase {

    /**
     * J53 background images ("照片墙", opened with the arguments UIHelper.openBgImgsActivity builds; no screen calls it): a
     * photo from the picker is uploaded and added to the profile, and its delete button removes it again.
     */
    @Test
    public void photoWallAddsAndDeletesBackgroundImage() throws Exception {
        MainActivity main = signIn();
        UIHelper.openBgImgsActivity(MeTabTest.openMe(main), main, "", true);
        Activity wall = open(Host.nextStarted());
        GridView grid = wall.findViewById(R.id.bg_imgs_gridview);
        // Here the first grid cell's image opens the photo popup; the adapter builds the cell
        // fresh, with no convert view.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.ItemImage).performClick();
        tapInPopup(R.id.popup_pic_photo);
        Intent picker = Host.nextStarted();
        assertEquals(SelectPhotoActivity.class.getName(), picker.getComponent().getClassName());
        File photo = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "wall.jpg");
        // A 90×60 all-black JPEG written with ImageIO is enough for the upload; only the file path
        // is handed back to the screen.
        ImageIO.write(new BufferedImage(90, 60, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(wall).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("imgs", new String[] {photo.getPath()}));
        waitUntil("the uploaded image", 10000, () -> !bgimgs().isEmpty());
        String id = bgimgs();
        // parseLong assumes exactly one id, which holds because the wall started empty.
        assertTrue(backend.uploadBytes(Long.parseLong(id)).length > 0);

        // Takes the cell two before the adapter's end as the uploaded image's cell; any change to
        // the grid's trailing cells would move it.
        int last = grid.getAdapter().getCount() - 2;
        grid.getAdapter().getView(last, null, grid).findViewById(R.id.ItemDelete).performClick();
        waitUntil("the image deleted", 10000, () -> bgimgs().isEmpty());
        assertEquals("", bgimgs());
    }

    private static String bgimgs() {
        StringBuilder b = new StringBuilder();
        // Joins the ids with commas; an empty array gives "", which the waits rely on.
        myState().getAsJsonArray("bgimgs").forEach(e -> b.append(b.length() > 0 ? "," : "").append(e.getAsString()));
        return b.toString();
    }
}
