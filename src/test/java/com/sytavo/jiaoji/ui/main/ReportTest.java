/*
 * Drives the report flow end to end: a second account publishes a post, the signed-in user opens
 * that post's detail screen, and openReport starts the report screen from the post's menu button
 * each time it is called. The assertions read both the toasts and the backend's stored reports, so
 * they check the server's record as well as the screen. The same detail screen is reused for a
 * second report to show that a repeat is refused.
 */
package com.sytavo.jiaoji.ui.main;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.sytavo.jiaoji.AppTestBase;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.ui.UIHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ReportTest extends AppTestBase {

    /**
     * J60: "举报TA" on a post opens "举报": without a reason "请选择举报类型"; a reason and text give "举报成功" and the report
     * is stored; the same post again is refused by the server ("你已举报过该内容").
     */
    @Test
    public void reportPost() throws Exception {
        BackendServer.Account other = backend.createUser(newMobile(), "secret123");
        long rid = postAs(other.token, "广告帖");
        MainActivity main = signIn();
        UIHelper.openSowoInfoActivity(main, rid);
        Activity detail = open(Host.nextStarted());
        // Gives the detail screen time to load the post before its menu button is tapped.
        Host.run(1500);
        Activity report = openReport(detail);
        ShadowToast.reset();
        // With no reason chosen, the refusal toast is there at once, without waiting for any
        // answer.
        report.findViewById(R.id.right_btn).performClick();
        assertEquals("请选择举报类型", ShadowToast.getTextOfLatestToast());
        report.findViewById(R.id.layout_advert).performClick();
        ((EditText) report.findViewById(R.id.report_content)).setText("卖东西的");
        assertEquals("举报成功", toastOf(() -> report.findViewById(R.id.right_btn).performClick(), 5000));
        assertTrue(report.isFinishing());
        // The newest entry in the backend's report list is the one just sent; both state reads see
        // the same list.
        JsonObject stored = backend.state("reports").getAsJsonArray().get(backend.state("reports").getAsJsonArray().size() - 1)
                .getAsJsonObject();
        assertEquals(rid, stored.get("id_reported").getAsLong());
        assertEquals(other.uid, stored.get("to_uid").getAsLong());
        // The stored codes are checked as fixed values for the advert reason chosen on a post.
        assertEquals(4, stored.get("type").getAsInt());
        assertEquals(1, stored.get("to_type").getAsInt());
        assertEquals("卖东西的", stored.get("content").getAsString());

        // A second report from the same detail screen picks a different reason, so the refusal
        // depends on the post already reported, not on the reason.
        Activity again = openReport(detail);
        again.findViewById(R.id.layout_others).performClick();
        assertEquals("你已举报过该内容", toastOf(() -> again.findViewById(R.id.right_btn).performClick(), 5000));
        // On refusal the screen stays open, unlike the success above.
        assertFalse(again.isFinishing());
    }

    private static Activity openReport(Activity detail) throws Exception {
        detail.findViewById(R.id.record_user_right).performClick();
        return openStarted(ReportFragment.class);
    }
}
