/*
 * Tests the three pages of Home: recommended channels with a banner and a hot-topics entry, random
 * batches of channels refreshed by a button or a shake, and subscribed channels with new-post
 * counts. Each test reaches its page's inner ListView through the fragment's static instance field
 * and then waits for the rows to arrive. Row text carries the channel name before the first '|',
 * which namesInOrder splits off so names can be compared in order or as a set. Every channel
 * opened from a row, slide or entry is checked through openedChannel, which reads the fragment
 * name and 'channelid' from the intent launched last.
 */
package com.sytavo.jiaoji.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.application.AppApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import backend.BackendServer;
import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends ChannelTestBase {

    /** J11: Home page 1 lists the channels of the user's labels, hot ones tagged "热门"; pull-down reloads, pull-up pages on; a row or the banner opens a channel. */
    @Test
    public void recommendedChannelsOnHomePage() throws Exception {
        signIn();
        // The page's pull-to-refresh view holds the real ListView under android.R.id.list.
        ListView list = (ListView) RecommendFragment.instance.getView().findViewById(R.id.home_data_lv).findViewById(android.R.id.list);
        // The test expects 5 rows for the channels that match the signed-in user's labels.
        waitUntil("the recommended channels", 10000, () -> rows(list).size() == 5);
        assertEquals(new HashSet<>(Arrays.asList("旅行见闻", "今天吃什么", "萌宠日常", "深夜电台", "旅行搭子")), names(list));
        for (String row : rows(list)) {
            // Only the 旅行见闻 row may contain 热门; the row itself is the failure message, so a
            // failure shows the row that broke the rule.
            assertEquals(row, row.startsWith("旅行见闻|"), row.contains("热门"));
        }
        // The banner is found inside the list and fills in later, hence the wait for its first
        // slide.
        ViewGroup banner = (ViewGroup) list.findViewById(R.id.recomment_hot_img);
        waitUntil("the banner", 5000, () -> banner.getChildCount() > 0);
        banner.getChildAt(0).performClick();
        long slide = openedChannel();
        // The first slide is not fixed, so any of the three hot channels is accepted.
        assertTrue(Arrays.asList(channelId("旅行见闻"), channelId("职场吐槽"), channelId("同城交友")).contains(slide));

        // Five more labels on the server widen the recommendations enough to need paging: 10 rows
        // after the pull-down reload and 12 after the pull-up.
        backend.call("addTags", "token", AppApplication.user.getToken(), "data", "[{\"word\":\"篮球\",\"mode\":1},{\"word\":\"读书\",\"mode\":1},"
                + "{\"word\":\"互联网\",\"mode\":1},{\"word\":\"树洞\",\"mode\":1},{\"word\":\"同城交友\",\"mode\":1}]");
        pull(list, true);
        waitUntil("the reloaded first page", 10000, () -> rows(list).size() == 10);
        pull(list, false);
        waitUntil("the next page", 10000, () -> rows(list).size() == 12);
        // names is a set, so a size of 12 shows that the next page brought new channels instead of
        // repeating earlier ones.
        assertEquals(12, names(list).size());

        tapRow(list, "球场故事");
        assertEquals(channelId("球场故事"), openedChannel());
    }

    /** J12: the "热门话题" entry opens the hot topics, hot channels first; pull-up loads the rest; a row opens its channel. */
    @Test
    public void hotTopicsFromRecommendHeader() throws Exception {
        signIn();
        ListView home = (ListView) RecommendFragment.instance.getView().findViewById(R.id.home_data_lv).findViewById(android.R.id.list);
        // The hot-topic entry can only be found once the list has its adapter, so the test waits
        // for both.
        waitUntil("the recommended channels", 10000, () -> home.getAdapter() != null && home.findViewById(R.id.recomment_hot_topic) != null);
        home.findViewById(R.id.recomment_hot_topic).performClick();
        Activity screen = open(Host.nextStarted());
        assertEquals("热门话题", texts(screen.findViewById(R.id.title_text)));
        ListView list = pullList(screen, R.id.home_data_lv);
        waitUntil("the hot topics", 10000, () -> rows(list).size() == 10);
        // The first three rows must be the three hot channels, in any order.
        assertEquals(new HashSet<>(Arrays.asList("旅行见闻", "职场吐槽", "同城交友")), new HashSet<>(namesInOrder(list).subList(0, 3)));
        pull(list, false);
        waitUntil("the rest", 10000, () -> rows(list).size() == 12);
        tapRow(list, "树洞");
        assertEquals(channelId("树洞"), openedChannel());
    }

    /** J13: Home page 2 shows a random batch of channels; "换一批" and a shake of the phone load new batches; a row opens its channel; closing stops the shake watch. */
    @Test
    public void discoverRandomChannels() throws Exception {
        // The accelerometer is added before signIn so that the page can find it when it starts
        // listening for shakes.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        MainActivity main = signIn();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        ListView list = (ListView) FoundFragment.instance.getView().findViewById(R.id.home_found_lv).findViewById(android.R.id.list);
        waitUntil("a batch", 10000, () -> rows(list).size() == 10);
        List<String> first = namesInOrder(list);

        FoundFragment.instance.getView().findViewById(R.id.home_found_ll).performClick();
        // The batches are random, so a new batch is detected by a change in the order of names
        // rather than by a fixed list.
        waitUntil("another batch", 10000, () -> !namesInOrder(list).equals(first));
        List<String> second = namesInOrder(list);
        // One reading at rest, (0, 0, 9.8), then one with 30 on x and y, make the jump in
        // acceleration that should count as a shake; Host.run(100) lets each reading be handled.
        for (float x : new float[] {0f, 30f}) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {x, x, 9.8f}).build());
            Host.run(100);
        }
        // Compared with the batch from the button, so only the shake can explain the change.
        waitUntil("a batch after the shake", 10000, () -> !namesInOrder(list).equals(second));

        String name = namesInOrder(list).get(0);
        tapRow(list, name);
        assertEquals(channelId(name), openedChannel());

        // performDestroy is called by reflection to run the activity's destroy path, after which
        // the sensor manager must have no listeners left.
        ReflectionHelpers.callInstanceMethod(main, "performDestroy");
        assertTrue("a closed Home stops watching for shakes", shadowOf(sensors).getListeners().isEmpty());
    }

    /** J14: Home page 3 says "暂无订阅的话题" until a channel is subscribed; then it lists it with its new-post count, which a tap clears. */
    @Test
    public void subscribedTopicsWithUpdateCount() throws Exception {
        MainActivity main = signIn();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        View page = HomeDataFragment.instance.getView();
        waitUntil("the empty list", 10000, () -> texts(page).contains("暂无订阅的话题"));

        long channel = channelId("球场故事");
        // Another user posts, then the signed-in user subscribes directly on the server, so the
        // page only learns of it through the pull-down.
        BackendServer.Account other = backend.createUser(newMobile(), "secret123");
        backend.call("recordAdd", "token", other.token, "channelid", "" + channel, "desc", "今晚有球赛");
        backend.call("channelSubscribe", "token", AppApplication.user.getToken(), "channelid", "" + channel);
        ListView list = (ListView) page.findViewById(R.id.home_data_lv).findViewById(android.R.id.list);
        pull(list, true);
        waitUntil("the subscribed channel", 10000, () -> rows(list).size() == 1);
        // The row must be the name, a '|' and a positive count with no leading zero, for example
        // '球场故事|1'.
        assertTrue(rows(list).get(0), rows(list).get(0).matches("球场故事\\|[1-9][0-9]*"));

        tapRow(list, "球场故事");
        assertEquals(channel, openedChannel());
        // After the tap the row is the bare name: both the count and the '|' are gone.
        assertEquals("球场故事", rows(list).get(0));
    }

    /** The channel id of the channel screen the app opened last. */
    private static long openedChannel() {
        // Fails unless the last launched intent targets RecordListFragment; getLong gives 0 if the
        // arguments have no 'channelid'.
        Intent intent = Host.nextStarted();
        assertEquals(RecordListFragment.class.getName(), intent.getStringExtra(":fragment_name"));
        return intent.getBundleExtra(":fragment_args").getLong("channelid");
    }

    /** The channel name that each row starts with. */
    private static List<String> namesInOrder(ListView list) {
        List<String> names = new ArrayList<>();
        for (String row : rows(list)) {
            // A row with no '|' yields its whole text as the name.
            names.add(row.split("\\|")[0]);
        }
        return names;
    }

    /**
     * As a set, duplicate names collapse into one.
     */
    private static HashSet<String> names(ListView list) {
        return new HashSet<>(namesInOrder(list));
    }
}
