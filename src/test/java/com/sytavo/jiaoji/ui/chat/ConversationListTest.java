package com.sytavo.jiaoji.ui.chat;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.ui.main.ConversationFragment;
import com.sytavo.jiaoji.widget.ActionBarView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;
import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class ConversationListTest extends ChatTestBase {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** J37: tab 4 lists each chat with its latest message and unread count; a tap opens it, a long-press deletes it. */
    @Test
    public void listShowsLatestMessagesAndUnreadCountsOpensAndDeletes() throws Exception {
        signInMe();
        ListView list = messageTab();
        View tab = ConversationFragment.instance.getView();
        await("the empty list says so", () -> findText(tab, "对话历史为空~") != null);

        BackendServer.Account peer = newUser("小红");
        BackendServer.Account assistant = newUser("小秘书");
        backend.sendText(peer.uid, me, "在吗");
        backend.sendText(peer.uid, me, "周末去爬山");
        await("a conversation with two unread", () -> list.getAdapter().getCount() == 2
                && "2".equals(text(row(list, 1), R.id.list_user_msg_unread)));
        sendAs(assistant.uid, "SYSTEM", me, "SWRC:SystemNoticeMsg", "{\"title\":\"欢迎来到交集\",\"content\":\"快去认识新朋友吧\"}");
        await("the assistant's conversation", () -> list.getAdapter().getCount() == 3);
        int peerRow = "小红".equals(text(row(list, 1), R.id.list_user_nickname)) ? 1 : 2;
        View rowView = row(list, peerRow);
        assertEquals("周末去爬山", text(rowView, R.id.list_message_content));
        View system = row(list, 3 - peerRow);
        assertEquals("交集小秘书", text(system, R.id.list_user_nickname));
        assertEquals("欢迎来到交集", text(system, R.id.list_message_content));
        assertEquals("1", text(system, R.id.list_user_msg_unread));
        await("the tab's unread dot shows", () -> main.findViewById(R.id.main_msg_unread).getVisibility() == View.VISIBLE);

        list.performItemClick(rowView, peerRow, peerRow);
        ActivityController<ChatActivity> chat = start(Host.nextStarted());
        assertEquals("小红", ((ActionBarView) chat.get().findViewById(R.id.title)).getTitle());
        await("the chat shows both messages", () -> rows(chat.get()).size() == 2);
        chat.get().onBackPressed();
        chat.pause().stop().destroy();
        await("reading clears the count", () -> row(list, peerRow).findViewById(R.id.list_user_msg_unread).getVisibility() == View.GONE);

        list.getOnItemLongClickListener().onItemLongClick(list, row(list, peerRow), peerRow, peerRow);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(findText(menu.getContentView(), "删除会话"));
        menu.getContentView().findViewById(R.id.remove_label).performClick();
        Host.run(300);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("交集小秘书", text(row(list, 1), R.id.list_user_nickname));
    }
}
