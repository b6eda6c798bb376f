/*
 * Checks the friends feed on tab 3. It starts empty because nothing posted is by a followed user.
 * After a follow is added on the backend, a pull refresh must show only the friend's post. Tapping
 * that post must then start SowoInfoFragment with the post's id.
 */
package com.sytavo.jiaoji.ui.user;

import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.ui.main.MainActivity;
import com.sytavo.jiaoji.ui.sowo.SowoInfoFragment;

import org.junit.Test;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class FriendTest extends FriendTestBase {

    /** J32: tab 3 says so while friends posted nothing; after following a friend who posts, a pull shows the post, and a tap opens it. */
    @Test
    public void friendsFeedShowsFollowedPostsAndOpensOne() throws Exception {
        BackendServer.Account me = backend.createUser(newMobile(), "secret123");
        BackendServer.Account friend = backend.createUser(newMobile(), "secret123", "阿杰", 1);
        BackendServer.Account stranger = backend.createUser(newMobile(), "secret123", "路人", 1);
        postAs(friend.token, "周末去爬山");
        // The stranger is never followed, so this post must never reach the feed; it checks that
        // the feed filters by follows.
        postAs(stranger.token, "陌生人的帖子");
        MainActivity main = signIn(me);
        main.findViewById(R.id.layout_friend).performClick();
        // The empty-state text appears before any follow exists; the test waits for it so that the
        // first load has finished.
        waitUntil("empty feed", 5000, () -> findText(main.findViewById(R.id.friend_cirlce_list), "好友没有发布内容") != null);
        PullToRefreshListView feed = (PullToRefreshListView) main.findViewById(R.id.friend_cirlce_list);

        // The follow is made on the backend after the feed has loaded, so only the refresh below
        // can pick it up.
        follow(me.token, friend.uid);
        feed.setRefreshing();
        ListView list = feed.getRefreshableView();
        // Waits for exactly two entries with the friend's post among them; a post from the
        // stranger would break the count.
        waitUntil("friend's post", 5000, () -> list.getCount() == 2 && findText(list, "周末去爬山") != null);
        assertNotNull(findText(list, "阿杰"));
        assertNull(findText(list, "陌生人的帖子"));

        tapRow(list, "周末去爬山");
        Intent post = waitForStart(2000);
        assertEquals(SowoInfoFragment.class.getName(), post.getStringExtra(":fragment_name"));
        // The rid argument must equal the id of the friend's first post as the backend lists it.
        assertEquals(backend.postsOf(friend.uid).get(0).getAsLong(), post.getBundleExtra(":fragment_args").getLong("rid"));
    }
}
