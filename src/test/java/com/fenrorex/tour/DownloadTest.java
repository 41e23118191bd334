/*
 * Robolectric tests of DowloadActivity, the screen that lists a scenic area's narrations by
 * attraction, and of the feedback flow started from the guide map. A test sets the sign-in state
 * in shared preferences, opens the screen once its groups have arrived, and drives search, group
 * expansion, trial listening and downloads through the views. Downloads are checked through the
 * row's views, the file recorded for the narration URL and a cached attraction file. Failure cases
 * take the network away through the connectivity shadow or point the HTTP proxy port at a local
 * server that answers 404, restoring both afterwards. Row views are looked up again after waits
 * because the list may have rebound them.
 */
package com.fenrorex.tour;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenrorex.moui.common.utils.CommonUtil;
import com.fenrorex.moui.common.utils.DownloadUtil;
import com.fenrorex.tour.activity.impl.DowloadActivity;
import com.fenrorex.tour.activity.impl.FeedActivity;
import com.fenrorex.tour.activity.impl.TripDetailActivity;
import com.sun.net.httpserver.HttpServer;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Uses the base class's backend, which also records submitted feedback, and its waiting and text
 * helpers.
 */
public class DownloadTest extends TourTestBase {

    /** 午门's only narration. */
    private static final String WUMEN_URL = "http://media.tour.example/media/audio/tone3.wav?id=au0001";

    /**
     * Sign-in state lives in the host_login preferences, which the screens read when a download or
     * feedback needs a user.
     */
    private static void signIn(boolean in) {
        // commit() writes synchronously, so the activity built next reads the new state; signing
        // out stores a null username.
        RuntimeEnvironment.getApplication().getSharedPreferences("host_login", Context.MODE_PRIVATE).edit()
                .putBoolean("has_login", in).putString("username", in ? "tester" : null).commit();
    }

    /** DowloadActivity as TripDetailActivity's download icon opens it, once its groups show. */
    private static DowloadActivity open() {
        // The data extra is the scenic area's tid, sabj01.
        DowloadActivity a = Robolectric.buildActivity(DowloadActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DowloadActivity.class).putExtra("data", "sabj01")).setup().get();
        // Ready once at least one group is in the adapter; settling then lets the rows be laid
        // out.
        waitFor("groups", () -> list(a).getExpandableListAdapter().getGroupCount() > 0);
        settle(100);
        return a;
    }

    private static ExpandableListView list(DowloadActivity a) {
        return a.findViewById(R.id.dowload_list);
    }

    /** Taps the group at the flat position and waits for its narrations. */
    private static void expand(ExpandableListView list, int group, int count) {
        // The group's flat position equals its index only while the groups above it are collapsed,
        // as they are in every call here.
        list.performItemClick(list.getChildAt(group), group, list.getItemIdAtPosition(group));
        // The narrations arrive after the tap, so this waits on the adapter's child count for that
        // group.
        waitFor("narrations", () -> list.getExpandableListAdapter().getChildrenCount(group) == count);
        settle(100);
    }

    private static void search(DowloadActivity a, String word) {
        ((EditText) a.findViewById(R.id.dowload_search_et)).setText(word);
        a.findViewById(R.id.dowload_search_tv).performClick();
    }

    /** 午门's narration row after a search for it, the group expanded. */
    private static View wumenRow(DowloadActivity a) {
        search(a, "午门");
        // The search leaves only the 午门 group, which sits at flat position 0.
        waitFor("午门 only", () -> list(a).getExpandableListAdapter().getGroupCount() == 1);
        settle(100);
        expand(list(a), 0, 1);
        // Child view 1 is 午门's only narration, right below its group row.
        return list(a).getChildAt(1);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    // Groups, a group's narrations on expand, search, listen, download with progress to "downloaded" (signed in).
    @Test
    public void narrationGroupsSearchListenAndDownload() {
        signIn(true);
        DowloadActivity a = open();
        ExpandableListView list = list(a);
        // Each group row gives the attraction name, then its narration count in brackets.
        assertEquals(List.of("午门", "(1条)", "太和殿", "(13条)"), texts(list).subList(0, 4));
        // Group 1 (太和殿) is at flat position 1 because 午门 above it is collapsed.
        expand(list, 1, 13);
        // Child 2 is 太和殿's first narration, below both group rows; its texts are source, size,
        // play count, listen and download.
        assertEquals(List.of("导游李老师", "大小：15.67KB", "290", "试听", "下载"), texts(list.getChildAt(2)));

        // Registers the narration URL with the media player shadow as 60000 ms long with no
        // preparation delay, so the trial play can start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(WUMEN_URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
        View row = wumenRow(a);
        assertEquals(List.of("故宫博物院官方", "大小：23.48KB", "300", "试听", "下载"), texts(row));
        row.findViewById(R.id.iv_test_listen).performClick();
        settle(300);
        // The row is looked up again, since the list may have rebound its child views while
        // settling.
        row = list.getChildAt(1);
        assertEquals("停止", text(row, R.id.iv_test_listen));
        // Starting a trial play raises the play count from 300 to 301.
        assertEquals("301", text(row, R.id.tv_play_volume));
        // Takes the last broadcast with action close_tour_audio; after listening starts its data
        // extra is true.
        Intent playing = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "close_tour_audio".equals(i.getAction())).reduce((x, y) -> y).get();
        assertTrue(playing.getBooleanExtra("data", false));

        row.findViewById(R.id.iv_download).performClick();
        // progressButton shows the running percentage; tv_downing shows the finished label.
        TextView progress = row.findViewById(R.id.progressButton), done = row.findViewById(R.id.tv_downing);
        List<String> seen = new ArrayList<>();
        // Gives up after 15 s of wall time; the assertions below then fail.
        long end = System.currentTimeMillis() + 15000;
        while (done.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            // Runs main-looper tasks one at a time, instead of idling, so each progress text can
            // be recorded before the next update replaces it.
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            // Collects each distinct progress text in the order it first appears.
            if (progress.getVisibility() == View.VISIBLE && !seen.contains(progress.getText().toString())) {
                seen.add(progress.getText().toString());
            }
        }
        assertEquals("已下载", done.getText().toString());
        // At least two values were seen, and the first matches 1% to 99% (one or two digits, not
        // starting with 0), so progress came in steps and not only as 100%.
        assertTrue(seen.toString(), seen.size() > 1 && seen.get(0).matches("[1-9]\\d?%"));
        assertEquals("100%", progress.getText().toString());
        settle(300);
        // The saved file is 24044 bytes, which is the listed size: 24044 / 1024 = 23.48KB.
        assertEquals(24044, new File(CommonUtil.getRecordPath(WUMEN_URL)).length());
        // A download also caches the attraction's data as atbj0101.json, 午门's tid.
        assertTrue(new File(DownloadUtil.getCacheTypeDir() + "atbj0101.json").isFile());
        // Once downloaded, the rebound row keeps the download button hidden.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.iv_download).getVisibility());
    }

    // Download needs a network (toast) and a sign-in (the host's login screen is asked for).
    @Test
    public void downloadOfflineOrSignedOut() {
        signIn(false);
        DowloadActivity a = open();
        View row = wumenRow(a);
        // The current network info is kept so it can be put back below.
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the screen treats itself as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        row.findViewById(R.id.iv_download).performClick();
        settle(100);
        assertEquals("网络不可用，请检查网络设置", lastToast());
        // Offline, the login screen is not requested, so the network check comes before the
        // sign-in check.
        assertNull(shadowOf(a).getNextStartedActivity());

        shadowOf(cm).setActiveNetworkInfo(online);
        row.findViewById(R.id.iv_download).performClick();
        // Online but signed out, the download starts the host's login action with a flag naming
        // the download as the origin.
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals("com.fenrorex.moui.common.mine.login", login.getAction());
        assertEquals("intent_from_download", login.getStringExtra("flag"));
        // Nothing was saved: no file is recorded for the narration URL.
        assertNull(CommonUtil.getRecordPath(WUMEN_URL));
    }

    // A failed download (the file server answers 404) leaves the row undownloaded and writes no file.
    @Test
    public void downloadFailure() throws Exception {
        signIn(true);
        DowloadActivity a = open();
        View row = wumenRow(a);
        AtomicInteger hits = new AtomicInteger();
        // Port 0 takes any free port on the loopback address.
        HttpServer notFound = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        notFound.createContext("/", ex -> {
            hits.incrementAndGet();
            // A length of -1 sends the 404 with no body.
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        notFound.start();
        // Drops pooled connections, so the download opens a new connection through the changed
        // proxy port instead of reusing one to the backend.
        OkHttpUtils.getOkHttpClient().connectionPool().evictAll();
        // The proxy port is the one the base points at the backend; sending it to the 404 server
        // makes the download fail.
        System.setProperty("http.proxyPort", String.valueOf(notFound.getAddress().getPort()));
        try {
            row.findViewById(R.id.iv_download).performClick();
            waitFor("the 404", () -> hits.get() > 0);
            settle(500);
        } finally {
            // Always restores the backend's proxy port and stops the server, so later tests still
            // reach the backend even if the wait fails.
            System.setProperty("http.proxyPort", String.valueOf(backend.port()));
            notFound.stop(0);
        }
        // Reads the row again after the failure, since it may have been rebound.
        row = list(a).getChildAt(1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_download).getVisibility());
        // The finished label stays hidden, so the failure is not shown as downloaded.
        assertEquals(View.GONE, row.findViewById(R.id.tv_downing).getVisibility());
        assertNull(CommonUtil.getRecordPath(WUMEN_URL));
    }

    // An empty search is refused, a search without hits says so and hides the list, a later hit shows it again.
    @Test
    public void searchRules() {
        DowloadActivity a = open();
        TextView empty = a.findViewById(R.id.empty_tv);
        // An empty search only toasts and starts no request.
        search(a, "");
        assertEquals("搜索内容不能为空", lastToast());
        search(a, "长城");
        waitFor("no hits", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals("没有找到\"长城\"相关内容，换个关键词试试", empty.getText().toString());
        // With no hits the list itself is hidden and the empty text shows the query.
        assertEquals(View.GONE, list(a).getVisibility());
        search(a, "太和");
        waitFor("a hit", () -> list(a).getVisibility() == View.VISIBLE);
        // A hit restores the list with only the matching group, collapsed.
        assertEquals(List.of("太和殿", "(13条)"), texts(list(a)));
        assertEquals(View.GONE, empty.getVisibility());
    }

    // The guide map's feedback popup opens FeedActivity for a category; the text is submitted and stored.
    @Test
    public void feedbackIsSubmittedAndStored() {
        signIn(true);
        // The guide map needs a scenic-area bean in data; NarrationTest supplies one.
        TripDetailActivity map = Robolectric.buildActivity(TripDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TripDetailActivity.class).putExtra("data", NarrationTest.spot()))
                .setup().get();
        map.findViewById(R.id.feed_tv).performClick();
        settle(100);
        // The application shadow records the latest popup shown.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        // Choosing a category closes the popup and starts FeedActivity with category "21" and flag
        // true.
        pop.getContentView().findViewById(R.id.record_view).performClick();
        assertFalse(pop.isShowing());
        Intent next = shadowOf(map).getNextStartedActivity();
        assertEquals(FeedActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("21", next.getStringExtra("data"));
        assertTrue(next.getBooleanExtra("flag", false));

        FeedActivity feed = Robolectric.buildActivity(FeedActivity.class, next).setup().get();
        // The header shows the title of category 21.
        assertEquals("解说问题", ((TextView) feed.findViewById(R.id.header_title)).getText().toString());
        feed.findViewById(R.id.feed_submit_tv).performClick();
        // Submitting with no text only toasts and stays on the screen.
        assertEquals("请输入反馈内容", lastToast());
        ((EditText) feed.findViewById(R.id.feed_content_et)).setText("  太和殿的解说声音太小  ");
        // The text is submitted with spaces around it; the stored content below has them trimmed.
        feed.findViewById(R.id.feed_submit_tv).performClick();
        // Submission is done once the screen finishes, which happens after the backend answers.
        waitFor("submitted", feed::isFinishing);
        assertEquals("提交成功，感谢您的反馈", lastToast());
        // Reads the last feedback the backend received, so entries from earlier tests do not
        // matter.
        JSONObject stored = backend.feedback().get(backend.feedback().size() - 1);
        assertEquals("21", stored.getString("type"));
        assertEquals("太和殿的解说声音太小", stored.getString("content"));
        // userName is the one signIn(true) stored.
        assertEquals("tester", stored.getString("userName"));
    }
}
