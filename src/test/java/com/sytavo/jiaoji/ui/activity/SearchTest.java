/*
 * Drives the Home search from sign-in to the result list. openSearch signs in through the shared
 * base, taps the title bar's right button and opens the activity that tap started. Each test then
 * types a word, starts the search by button or keyboard action, and polls the list until the
 * backend's rows arrive. Tapped rows are checked through the next started intent, whose
 * ":fragment_name" and ":fragment_args" extras name the fragment to show and its arguments.
 */
package com.sytavo.jiaoji.ui.activity;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.ui.main.ChannelTestBase;
import com.sytavo.jiaoji.ui.main.GroupChannelFragment;
import com.sytavo.jiaoji.ui.main.MainActivity;
import com.sytavo.jiaoji.ui.main.RecordListFragment;

import org.junit.Test;

import java.util.Arrays;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends ChannelTestBase {

    /** J20: the Home search icon opens the search; a word (button or keyboard) lists its tags and topics; a tag opens its circle, a topic its channel. */
    @Test
    public void searchTagsAndTopics() throws Exception {
        TopicSearchActivity search = openSearch();
        ListView list = pullList(search, R.id.recomment_search_list);
        EditText word = (EditText) search.findViewById(R.id.recomment_search_et);
        word.setText("旅行");
        search.findViewById(R.id.recomment_search_btn).performClick();
        // Results arrive asynchronously, so the list is polled for up to 10000 ms; asserting right
        // after the click would race the request.
        waitUntil("the results", 10000, () -> rows(list).toString().contains("旅行搭子"));
        tapRow(list, "旅行|相关话题");
        // Host.nextStarted yields the intent the tag row's tap asked to start, and the tag's name
        // reaches the circle as the "gname" argument.
        Intent circle = Host.nextStarted();
        assertEquals(GroupChannelFragment.class.getName(), circle.getStringExtra(":fragment_name"));
        assertEquals("旅行", circle.getBundleExtra(":fragment_args").getString("gname"));
        tapRow(list, "旅行搭子");
        Intent channel = Host.nextStarted();
        assertEquals(RecordListFragment.class.getName(), channel.getStringExtra(":fragment_name"));
        assertEquals(channelId("旅行搭子"), channel.getBundleExtra(":fragment_args").getLong("channelid"));

        word.setText("球");
        // The second search goes through the keyboard, so the field is focused and made the
        // shadow's current focus before the search action is sent to it.
        word.requestFocus();
        shadowOf(search).setCurrentFocus(word);
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil("the new results", 10000, () -> rows(list).toString().contains("约球群"));
        // The first four rows must be a header, then the three tags in this order: the two whose
        // suffix is 2 come before the one whose suffix is 1.
        assertEquals(Arrays.asList("标签", "篮球|相关话题2", "足球|相关话题2", "羽毛球|相关话题1"), rows(list).subList(0, 4));
    }

    /** An empty word asks for one ("请输入搜索词"); a word nothing matches says "暂时没有您想要的结果". */
    @Test
    public void searchWithoutResults() throws Exception {
        TopicSearchActivity search = openSearch();
        search.findViewById(R.id.recomment_search_btn).performClick();
        // An empty word is rejected with a toast within 1000 ms, before any search result can
        // appear.
        assertEquals("请输入搜索词", waitForToast(1000));
        ((EditText) search.findViewById(R.id.recomment_search_et)).setText("火星移民");
        search.findViewById(R.id.recomment_search_btn).performClick();
        // The no-result message is text inside the list's view tree while rows() stays empty, so
        // both facts are checked.
        waitUntil("the empty result", 10000, () -> texts(search.findViewById(R.id.recomment_search_list)).contains("暂时没有您想要的结果"));
        assertEquals(0, rows(pullList(search, R.id.recomment_search_list)).size());
    }

    /**
     * Requires a fresh sign-in; the search activity is opened from the intent that the title bar's
     * right button started.
     */
    private TopicSearchActivity openSearch() throws Exception {
        MainActivity main = signIn();
        main.findViewById(R.id.title).findViewById(R.id.right_btn).performClick();
        return open(Host.nextStarted());
    }
}
