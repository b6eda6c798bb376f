/*
 * One Robolectric test for the conversations tab. It starts from the empty list, then has the
 * backend deliver two texts from one peer and a system notice from another user. It checks that
 * each row shows the latest message and unread count, that tapping opens the chat and closing it
 * ends the chat's worker thread, and that reading clears the count. Finally, a long-press deletes
 * a conversation.
 */
package com.sytavo.jiaoji.ui.chat;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.ui.main.ConversationFragment;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;
import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class ConversationListTest extends ChatTestBase {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** J37: tab 4 lists each chat with its latest message and unread count; a tap opens it (closing it ends its worker), a long-press deletes it. */
    @Test
    public void listShowsLatestMessagesAndUnreadCountsOpensAndDeletes() throws Exception {
        signInMe();
        ListView list = messageTab();
        View tab = ConversationFragment.instance.getView();
        waitUntil("the empty list says so", 20000, () -> findText(tab, "对话历史为空~") != null);

        BackendServer.Account peer = newUser("小红");
        BackendServer.Account assistant = newUser("小秘书");
        backend.sendText(peer.uid, me, "在吗");
        backend.sendText(peer.uid, me, "周末去爬山");
        waitUntil("a conversation with two unread", 20000, () -> list.getAdapter().getCount() == 2
                && "2".equals(text(row(list, 1), R.id.list_user_msg_unread)));
        sendAs(assistant.uid, "SYSTEM", me, "SWRC:SystemNoticeMsg", "{\"title\":\"欢迎来到交集\",\"content\":\"快去认识新朋友吧\"}");
        waitUntil("the assistant's conversation", 20000, () -> list.getAdapter().getCount() == 3);
        // The order of the two conversations isn't fixed, so the peer's row is found by nickname.
        // 3 - peerRow gives the other row: 1 maps to 2, and 2 maps to 1.
        int peerRow = "小红".equals(text(row(list, 1), R.id.list_user_nickname)) ? 1 : 2;
        View rowView = row(list, peerRow);
        assertEquals("周末去爬山", text(rowView, R.id.list_message_content));
        View system = row(list, 3 - peerRow);
        assertEquals("交集小秘书", text(system, R.id.list_user_nickname));
        assertEquals("欢迎来到交集", text(system, R.id.list_message_content));
        assertEquals("1", text(system, R.id.list_user_msg_unread));
        waitUntil("the tab's unread dot shows", 20000, () -> main.findViewById(R.id.main_msg_unread).getVisibility() == View.VISIBLE);

        list.performItemClick(rowView, peerRow, peerRow);
        ActivityController<ChatActivity> chat = start(Host.nextStarted());
        assertEquals("小红", titleBar(chat.get()).getTitle());
        waitUntil("the chat shows both messages", 20000, () -> rows(chat.get()).size() == 2);
        chat.get().onBackPressed();
        // The looper is read before destroy, so its thread can still be checked after the activity
        // is gone.
        Looper worker = ReflectionHelpers.getField(chat.get(), "mLooper");
        chat.pause().stop().destroy();
        waitUntil("the chat's worker thread ends", 5000, () -> !worker.getThread().isAlive());
        // A ChatActivity started without any conversation in its intent finishes immediately.
        assertTrue("a chat opened without a conversation closes", open(new Intent(main, ChatActivity.class)).isFinishing());
        waitUntil("reading clears the count", 20000, () -> row(list, peerRow).findViewById(R.id.list_user_msg_unread).getVisibility() == View.GONE);

        // The long-click listener is called directly, which opens the popup that holds 删除会话.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, peerRow), peerRow, peerRow);
        assertNotNull(findText(popup(), "删除会话"));
        tapInPopup(R.id.remove_label);
        Host.run(300);
        // After the delete, only the assistant's conversation remains among the counted rows, and
        // it has moved up to row 1.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("交集小秘书", text(row(list, 1), R.id.list_user_nickname));
    }
}
