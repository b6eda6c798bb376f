/*
 * Walks the About screen that opens from Settings and checks what each of its entries does. The
 * update check must answer with a toast, feedback and rating must launch the right screens, and
 * the guide must behave in two ways. Opened from About, the guide closes on its own about 2 s
 * after reaching its last page and launches nothing. Opened as on first run, a tap on the last
 * page leads once to the login landing. Time is advanced by idling the main looper in fixed steps,
 * and lastPage finds the tappable view on the guide's visible last page.
 */
package com.sytavo.jiaoji.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.sytavo.jiaoji.AppTestBase;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.login.GuidePageActivity;
import com.sytavo.jiaoji.ui.login.LoginRecommentActivity;
import com.umeng.fb.ConversationActivity;
import com.umeng.update.UmengUpdateAgent;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AboutTest extends AppTestBase {

    /** The update listener About sets stays for the process; a new process starts without it. */
    @After
    public void newProcessUpdateAgent() {
        UmengUpdateAgent.setUpdateListener(null);
        UmengUpdateAgent.setUpdateAutoPopup(true);
    }

    /**
     * J63: 设置 → 关于交集: the update check answers "暂时没有更新"; feedback opens the feedback conversation; rating opens
     * this app's market page; the guide, turned, closes 2 s after its last page, back to About; from the first run a tap on
     * the last page opens the login landing once.
     */
    @Test
    public void aboutUpdateFeedbackRatingAndGuide() throws Exception {
        UIHelper.openSettingActivity(signIn());
        Activity setting = open(Host.nextStarted());
        setting.findViewById(R.id.about_jiaoji).performClick();
        Activity about = open(Host.nextStarted());

        // The update result arrives as a toast within 2000 ms.
        assertEquals("暂时没有更新", toastOf(() -> about.findViewById(R.id.about_update).performClick(), 2000));

        about.findViewById(R.id.about_feedback).performClick();
        assertEquals(ConversationActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        about.findViewById(R.id.about_grade).performClick();
        Intent market = Host.nextStarted();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // Rating is a plain ACTION_VIEW on the market scheme for the app's own package id.
        assertEquals("market://details?id=com.sytavo.jiaoji", market.getDataString());

        about.findViewById(R.id.account_guide).performClick();
        Intent guideIntent = Host.nextStarted();
        assertEquals(GuidePageActivity.class.getName(), guideIntent.getComponent().getClassName());
        // The guide is set up and then recreated, as on a rotation, so the last-page check runs
        // against a rebuilt screen.
        Activity guide = Robolectric.buildActivity(GuidePageActivity.class, guideIntent).setup().recreate().get();
        ViewPager pages = guide.findViewById(R.id.guide_page_viewpager);
        // Index 4 is the fifth and last page.
        pages.setCurrentItem(4);
        // At 1900 ms the guide must still be open, and 200 ms later (2100 ms in total) it must be
        // finishing, which places the close delay between those two points.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertNotNull("the turned screen keeps each page's own images", lastPage(pages));
        assertFalse(guide.isFinishing());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(guide.isFinishing());
        assertNull("no login landing from About", Host.nextStarted());

        // With true, the test expects the first-run behaviour: a tap on the last page leads to the
        // login landing.
        UIHelper.OpenGuidePageActivity(about, true);
        ViewPager firstRun = open(Host.nextStarted()).findViewById(R.id.guide_page_viewpager);
        firstRun.setCurrentItem(4);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Here the tap starts the landing; after 2000 ms more, exactly one launch may be waiting.
        lastPage(firstRun).performClick();
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertEquals(LoginRecommentActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertNull("the landing opens once", Host.nextStarted());
    }

    /** The last guide page's tappable view: the page whose center image shows. */
    private static View lastPage(ViewPager pages) {
        // Each child of the pager is a page, and only a page whose center image is visible is
        // searched.
        for (int i = 0; i < pages.getChildCount(); i++) {
            View center = pages.getChildAt(i).findViewById(R.id.guide_imageview_center);
            // Climbs from the center image up through its parents to the pager and returns the
            // first view with a click listener; null if no visible page has one.
            for (View v = center; center.getVisibility() == View.VISIBLE && v != pages; v = (View) v.getParent()) {
                if (v.hasOnClickListeners()) {
                    return v;
                }
            }
        }
        return null;
    }
}
