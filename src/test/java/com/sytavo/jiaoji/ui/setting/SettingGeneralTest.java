/*
 * Drives the general settings screen from a signed-in main screen and checks its two clearing
 * actions against real state: the conversation list held by RYController, and a file placed in the
 * image loader's disk cache directory. A text from a second backend user creates the single
 * conversation first, so emptying has something to remove.
 */
package com.sytavo.jiaoji.ui.setting;

import android.app.Activity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytavo.jiaoji.AppTestBase;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.controller.RYController;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.main.MainActivity;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;
import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SettingGeneralTest extends AppTestBase {

    /** J62: 设置 → 通用: "删除聊天记录？" + 确认 empties the conversations ("删除成功"); "删除缓存？" empties the image cache. */
    @Test
    public void clearChatHistoryAndImageCache() throws Exception {
        MainActivity main = signIn();
        appInFrontOnVibrate();
        BackendServer.Account other = backend.createUser(newMobile(), "secret123");
        backend.sendText(other.uid, AppApplication.user.getUserId(), "你好");
        // The message arrives asynchronously, so the size check right after sendText could see an
        // empty list without this wait.
        waitUntil("the conversation", 10000, () -> !RYController.getInstance().getConversationList().isEmpty());
        assertEquals(1, RYController.getInstance().getConversationList().size());
        UIHelper.openSettingActivity(main);
        // Each screen is opened from the intent the previous click started, so the order matters:
        // settings first, then general from its account_general row.
        Activity setting = open(Host.nextStarted());
        setting.findViewById(R.id.account_general).performClick();
        Activity general = open(Host.nextStarted());

        general.findViewById(R.id.account_general_empty_message).performClick();
        tapInDialog("删除聊天记录？", "确认");
        assertEquals("删除成功", waitForToast(1000));
        assertTrue(RYController.getInstance().getConversationList().isEmpty());

        // A one-byte file is written straight into the cache directory so the cache is known to be
        // non-empty; the check after clearing is simply that this file is gone.
        File cached = new File(ImageLoader.getInstance().getDiskCache().getDirectory(), "cached-image");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(1);
        }
        general.findViewById(R.id.account_general_empty_cache).performClick();
        tapInDialog("删除缓存？", "确认");
        // Asserted with no wait, so the clear must have finished by the time the confirm tap
        // returns.
        assertTrue(!cached.exists());
    }
}
