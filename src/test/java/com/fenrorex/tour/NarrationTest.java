/*
 * Drives the narration page, TripContentActivity, under Robolectric against backend answers
 * fetched over HTTP. openTaihedian fetches an attraction with its audio list, registers media info
 * for every recording so ShadowMediaPlayer can prepare it, and opens the page with that attraction
 * and a fetched scenic area as extras. Each test then finds the page's RecyclerView, waits for its
 * paged rows, and clicks row icons, tabs or the player bar. It checks CommonApplication's shared
 * tripPlayManager, the bar's visibility, toasts and the resource ids the icons were drawn from;
 * waitFor, settle, texts, lastToast, pullToRefresh and request come from TourTestBase.
 */
package com.fenrorex.tour;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenrorex.model.common.freshview.view.PullToRefreshRecyclerView;
import com.fenrorex.moui.common.applicationServer.CommonApplication;
import com.fenrorex.moui.common.entity.dataBean.AudioBean;
import com.fenrorex.moui.common.entity.dataBean.SpotBean;
import com.fenrorex.tour.activity.impl.PictureShowActivity;
import com.fenrorex.tour.activity.impl.TripContentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NarrationTest extends TourTestBase {

    /** The body of a backend answer, parsed as the app's presenters parse it (null for 8001). */
    static <T> T fetch(String api, String params, Class<T> cls) {
        // Every call is a POST with the params string as a JSON body, lookups such as findById
        // included, to the API path appended to the base address.
        Request req = new Request.Builder().url("http://api.tour.example:8080/mono-biz-app/" + api)
                .post(RequestBody.create(MediaType.get("application/json"), params)).build();
        // execute() runs the call on the test thread, so fetch returns only after the answer has
        // arrived; try-with-resources closes the response and its body.
        try (okhttp3.Response r = new OkHttpClient().newCall(req).execute()) {
            // Two parses: the answer is read as a JSON object, its "body" field is taken as a
            // string, and only that string is bound to cls, so the envelope's other fields are
            // dropped.
            return JSON.parseObject(JSON.parseObject(r.body().string()).getString("body"), cls);
        } catch (java.io.IOException e) {
            // The IOException is rethrown unchecked so helpers and tests need no throws clause; a
            // failed fetch fails the test.
            throw new RuntimeException(e);
        }
    }

    /**
     * The scenic area sabj01 as the backend returns it, passed to the page as its second extra.
     */
    static SpotBean spot() {
        return fetch("sa/findById", "{\"tid\":\"sabj01\"}", SpotBean.class);
    }

    /** TripContentActivity as TripDetailActivity's info window opens it, with the backend's answer for the attraction. */
    private static TripContentActivity open(AudioBean audio) {
        // The attraction goes under "data" and the scenic area under "data1"; both beans travel as
        // Intent extras.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TripContentActivity.class)
                .putExtra("data", audio).putExtra("data1", spot());
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // on return, though the narration list still loads asynchronously.
        return Robolectric.buildActivity(TripContentActivity.class, i).setup().get();
    }

    private static TripContentActivity openTaihedian() {
        // Read first as a plain JSONObject so the audioList can be walked before the same data is
        // bound to AudioBean.
        JSONObject attraction = fetch("attractions/findAndAudioListById", "{\"tid\":\"atbj0102\"}", JSONObject.class);
        for (Object au : attraction.getJSONArray("audioList")) {
            // ShadowMediaPlayer prepares only data sources it has media info for; each recording
            // gets a 60000 ms duration and no preparation delay, so a click plays at once and no
            // recording ends during a test.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(((JSONObject) au).getString("audioUrl")),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        // The JSON text round trip converts the JSONObject into an AudioBean through fastjson's
        // field mapping.
        return open(JSON.parseObject(attraction.toJSONString(), AudioBean.class));
    }

    private static RecyclerView rows(TripContentActivity a) {
        // The id names the pull-to-refresh wrapper; the RecyclerView that holds the rows is its
        // refreshable view.
        return ((PullToRefreshRecyclerView) a.findViewById(R.id.tour_module_trip_content_narrate_fragment_recyclerview))
                .getRefreshableView();
    }

    private static void loaded(RecyclerView rv, int count) {
        // Polls until the adapter holds exactly count rows; the settle afterwards lets layout bind
        // view holders so positions can be looked up.
        waitFor(count + " rows", () -> rv.getAdapter().getItemCount() == count);
        settle(100);
    }

    private static void scrollToEnd(RecyclerView rv) {
        // A 100000 px scroll reaches the end of the list whatever the row heights, which is what
        // asks the page for its next page.
        rv.scrollBy(0, 100000);
        settle(100);
    }

    private static ImageView playIcon(RecyclerView rv, int position) {
        // findViewHolderForAdapterPosition returns null for a row not laid out, so callers first
        // bring the row into view.
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.record_img);
    }

    // The narration page's tabs, the narration list paged (13 rows), play and stop a recording, the details tab
    // (its page shows though one of its images fails).
    @Test
    public void narrationTabsPlayAndDetails() {
        TripContentActivity a = openTaihedian();
        assertEquals("太和殿", ((TextView) a.findViewById(R.id.header_title)).getText().toString());
        assertTrue(texts(a.findViewById(R.id.tours_module_trip_content_tablayout)).containsAll(List.of("解说", "详情")));
        RecyclerView rv = rows(a);
        loaded(rv, 10);
        // The first three texts in view order belong to the first row.
        assertEquals(List.of("导游李老师", "00:00:02", "290"), texts(rv).subList(0, 3));
        scrollToEnd(rv);
        // The second page adds 3 rows to the first 10, making 13.
        loaded(rv, 13);

        // After scrolling to the end row 0 may have been recycled; scrolling back gives it a view
        // holder again.
        rv.scrollToPosition(0);
        settle(100);
        View bar = a.findViewById(R.id.tour_module_play_view_contains);
        playIcon(rv, 0).performClick();
        // 300 ms lets the player prepare and the page update the bar and the row icons.
        settle(300);
        assertTrue(CommonApplication.tripPlayManager.isPlaying());
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("太和殿深度游", ((TextView) a.findViewById(R.id.tour_module_play_title)).getText().toString());
        // Icons are compared by the resource the drawable was created from: the playing row shows
        // the stop icon, the others keep the play icon.
        assertEquals(R.mipmap.tour_module_ic_stop, shadowOf(playIcon(rv, 0).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.tour_module_ic_play, shadowOf(playIcon(rv, 1).getDrawable()).getCreatedFromResId());
        // A second click on the same row stops it, and the bar goes GONE.
        playIcon(rv, 0).performClick();
        settle(300);
        assertFalse(CommonApplication.tripPlayManager.isPlaying());
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(R.mipmap.tour_module_ic_play, shadowOf(playIcon(rv, 0).getDrawable()).getCreatedFromResId());

        // clickText walks the tab layout and clicks the view whose text matches the tab title.
        clickText(a.findViewById(R.id.tours_module_trip_content_tablayout), "详情");
        settle(100);
        // The details tab is page index 1 of the ViewPager.
        assertEquals(1, ((android.support.v4.view.ViewPager) a.findViewById(R.id.tours_module_trip_content_viewpager)).getCurrentItem());
        WebView web = a.findViewById(R.id.tour_module_webview);
        assertEquals("http://www.tour.example/summary/atbj0102.html", shadowOf(web).getLastLoadedUrl());
        // Feeds the page's WebViewClient an HTTP error for one image inside the page, with a null
        // response.
        shadowOf(web).getWebViewClient().onReceivedHttpError(web, request("http://www.tour.example/img/1.png", false), null);
        // The page finishing afterwards must leave the web view VISIBLE, so an error on a
        // sub-resource does not hide the details.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    // The cover picture opens enlarged in PictureShowActivity, which shows it and closes on a tap.
    @Test
    public void coverPictureOpensEnlarged() {
        TripContentActivity a = openTaihedian();
        a.findViewById(R.id.tours_module_trip_content_iamge).performClick();
        // getNextStartedActivity takes the intent the cover click queued.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PictureShowActivity.class.getName(), next.getComponent().getClassName());
        // The image address travels as the "data" string extra.
        assertEquals("http://img.tour.example/media/img/att2.png", next.getStringExtra("data"));
        // The picture screen is built from the very intent the page started.
        PictureShowActivity p = Robolectric.buildActivity(PictureShowActivity.class, next).setup().get();
        ImageView img = p.findViewById(R.id.picture_show_img);
        // The enlarged picture loads asynchronously, so the test waits for a drawable.
        waitFor("the picture", () -> img.getDrawable() != null);
        img.performClick();
        assertTrue(p.isFinishing());
    }

    // A short page ends paging ("no more data"), pull-to-refresh starts again at page 1 (a playing row
    // stays stoppable), no network refuses to play.
    @Test
    public void pagingEndRefreshAndOffline() throws Exception {
        TripContentActivity a = openTaihedian();
        RecyclerView rv = rows(a);
        loaded(rv, 10);
        scrollToEnd(rv);
        loaded(rv, 13);
        // The second page held only 3 rows, fewer than the first page's 10, so a further scroll
        // loads nothing and toasts instead; the count stays 13.
        scrollToEnd(rv);
        assertEquals("没有更多数据了", lastToast());
        assertEquals(13, rv.getAdapter().getItemCount());

        // The last row's recording, still stoppable from the bar once page 1 has rebuilt the list.
        playIcon(rv, 12).performClick();
        settle(300);
        assertTrue(CommonApplication.tripPlayManager.isPlaying());
        // Pull-to-refresh reloads page 1, so the list drops back to 10 rows while row 12's
        // recording keeps playing.
        pullToRefresh(rv);
        loaded(rv, 10);
        // The bar's stop control still stops it, although its row is no longer in the list.
        a.findViewById(R.id.tour_module_play_layout_stop).performClick();
        settle(300);
        assertFalse(CommonApplication.tripPlayManager.isPlaying());
        assertEquals(View.GONE, a.findViewById(R.id.tour_module_play_view_contains).getVisibility());
        // Paging works again after the refresh: the second page brings the count back to 13.
        scrollToEnd(rv);
        loaded(rv, 13);

        // A null active network makes the ConnectivityManager report no connection.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        rv.scrollToPosition(0);
        settle(100);
        playIcon(rv, 0).performClick();
        settle(200);
        // Only the toast's start is compared, so anything the page appends after it does not
        // matter.
        assertTrue(lastToast().startsWith("网络不可用"));
        assertFalse(CommonApplication.tripPlayManager.isPlaying());
    }

    // An attraction without narrations shows the hint instead of the list.
    @Test
    public void noNarrationsShowsHint() {
        // The attraction is built locally; with this tid the page's own load finds no narrations.
        AudioBean none = new AudioBean();
        none.setTid("atbj9999");
        none.setAName("无解说");
        TripContentActivity a = open(none);
        View hint = a.findViewById(R.id.tour_module_narrate_text_hite);
        // The hint shows only after the page's asynchronous load, hence the wait.
        waitFor("the hint", () -> hint.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.tour_module_trip_content_narrate_fragment_recyclerview).getVisibility());
    }

    /**
     * Depth-first: every matching TextView in the tree is clicked, not just the first; a TextView
     * that does not match has no children, so the walk stops there.
     */
    private static void clickText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                clickText(((android.view.ViewGroup) root).getChildAt(i), text);
            }
        }
    }
}
