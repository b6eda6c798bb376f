/*
 * Shared helpers for channel-style list screens. openChannel starts the screen through UIHelper
 * and waits for data, rows reduces a ListView to one text per data row, pull fakes the pull
 * gesture with raw touch events, and photo writes an image file for picker results. They build on
 * AppTestBase's Host, open, waitUntil, pullList and texts.
 */
package com.sytavo.jiaoji.ui.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sytavo.jiaoji.AppTestBase;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.ui.UIHelper;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import host.Host;

/** Helpers of the home, channel, publish, share and search tests: what a list shows, the gestures a user makes on it. */
public abstract class ChannelTestBase extends AppTestBase {

    /** Opens the channel screen as the home lists do and waits for its first page. */
    protected static Activity openChannel(Context from, long channelid) throws Exception {
        UIHelper.openRecordList(from, channelid, 1);
        final Activity screen = open(Host.nextStarted());
        // The adapter is set only once the first page has loaded, so a null adapter means the
        // screen is still waiting.
        waitUntil("the channel's first page", 10000, () -> pullList(screen, R.id.record_info_list).getAdapter() != null);
        return screen;
    }

    /** The visible texts of each adapter row (header and footer rows left out), joined by "|", one string a row. */
    protected static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // A null adapter yields no rows; footer rows at the end are cut off, and header rows are
        // skipped by starting at their count.
        int end = adapter == null ? 0 : adapter.getCount() - list.getFooterViewsCount();
        for (int i = list.getHeaderViewsCount(); i < end; i++) {
            rows.add(texts(adapter.getView(i, null, list)));
        }
        return rows;
    }

    /** Scrolls the list to its top (down) or its end, then drags a finger down (or up) past the pull threshold and lets go. */
    protected static void pull(ListView list, boolean down) {
        // Makes at most 50 half-height scrolls, stopping once the list can move no further in that
        // direction (-1 towards the top, 1 towards the end).
        for (int i = 0; i < 50 && list.canScrollList(down ? -1 : 1); i++) {
            list.scrollListBy(down ? -list.getHeight() / 2 : list.getHeight() / 2);
        }
        Host.run(100);
        // The gesture goes to the list's grandparent, the view that handles the pull, not to the
        // list itself.
        View view = (View) list.getParent().getParent();
        // For a view 1000 px high, a pull down starts at 200 and moves to 300, then 500; a pull up
        // starts at 800 and moves to 700, then 500. The events are 20 ms apart.
        float x = view.getWidth() / 2f, from = view.getHeight() * (down ? 0.2f : 0.8f), step = (down ? 0.3f : -0.3f) * view.getHeight();
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {from, from + step / 3, from + step, from + step};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + 20 * i, actions[i], x, ys[i], 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** Writes a photo of w x h noisy pixels as a gallery file would hold it (JPEG, or PNG, which stays large). */
    protected static File photo(String name, int w, int h, boolean png) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        int[] px = new int[w * h];
        for (int i = 0; i < px.length; i++) {
            // Multiplying each index by a large constant and taking the remainder by 0xffffff
            // gives colours with no pattern, made opaque by the alpha bits. Such noise compresses
            // poorly, which is why a PNG stays large.
            px[i] = 0xff000000 | (int) (i * 2654435761L % 0xffffff);
        }
        b.setPixels(px, 0, w, 0, 0, w, h);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }
}
