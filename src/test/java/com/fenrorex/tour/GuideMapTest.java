/*
 * Robolectric tests of the scenic area sabj01 in list mode and on its Baidu guide map: markers,
 * the attraction list and recording popups, info windows, the summary web page, the locate button
 * and auto guide, and offline behaviour. Area and attraction beans and narration URLs come from
 * /tour-data.json, parsed once into a static field shared by all tests. Before each test the
 * shared trip player, the isShow flag and the current audio bean in CommonApplication are reset,
 * so playback from one test cannot carry into the next. Positions are set with fix(); the map sees
 * them only at the location client's next scan, which scan() reaches by advancing the main
 * looper's clock 10 s. scanUntil() repeats scans until a view or player state is reached, which is
 * how the location-driven tests wait.
 */
package com.fenrorex.tour;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.fenrorex.moui.common.applicationServer.CommonApplication;
import com.fenrorex.moui.common.entity.dataBean.AudioBean;
import com.fenrorex.moui.common.entity.dataBean.SpotBean;
import com.fenrorex.moui.common.managerServer.TripPlayManager;
import com.fenrorex.tour.activity.impl.SpotDetailActivity;
import com.fenrorex.tour.activity.impl.TourContentActivity;
import com.fenrorex.tour.activity.impl.TripContentActivity;
import com.fenrorex.tour.activity.impl.TripDetailActivity;
import com.fenrorex.tour.entity.TripDetailBean;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The scenic area 故宫博物院 (sabj01) in list mode and on its guide map. */
public class GuideMapTest extends TourTestBase {

    /**
     * The toast shown when auto guide is refused, shared by the tests that check it.
     */
    private static final String NOT_IN_AREA = "您不在该景区内，无法开启自动导游";
    /**
     * Parsed on first use and kept across the tests of this class.
     */
    private static JSONObject data;

    /**
     * Resets the shared player and current audio before every test, so a narration from an earlier
     * test cannot count as playing.
     */
    @Before
    public void freshPlayer() throws Exception {
        CommonApplication.tripPlayManager = new TripPlayManager();
        CommonApplication.isShow = false;
        CommonApplication.audioBean = null;
        if (data == null) {
            try (InputStream in = GuideMapTest.class.getResourceAsStream("/tour-data.json")) {
                // The fixture is read as UTF-8 so the Chinese names compare equal to what the
                // screens show.
                data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
    }

    // The list mode shows the attractions; a row opens the guide map on it, the map icon switches to the map.
    @Test
    public void spotDetailListOpensGuideMap() {
        // List mode is opened with the scenic-area bean alone.
        SpotDetailActivity list = Robolectric.buildActivity(SpotDetailActivity.class,
                new Intent().putExtra("data", spot("sabj01"))).setup().get();
        RecyclerView rv = list.findViewById(R.id.recycler);
        // 7 attractions, matching the count in the title.
        waitFor("the attractions", () -> rv.getAdapter().getItemCount() == 7);
        assertEquals("故宫博物院(7景点)", title(list));
        // Row 1 is 太和殿 (atbj0102); the map it opens gets the area in data and the attraction in
        // data1.
        row(rv, 1).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(TripDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("sabj01", ((SpotBean) open.getSerializableExtra("data")).getTid());
        assertEquals("atbj0102", ((TripDetailBean) open.getSerializableExtra("data1")).getTid());

        // The header's map icon opens the map with the area alone, and the list closes.
        list.findViewById(R.id.header_right).performClick();
        Intent toMap = shadowOf(list).getNextStartedActivity();
        assertEquals(TripDetailActivity.class.getName(), toMap.getComponent().getClassName());
        assertEquals("sabj01", ((SpotBean) toMap.getSerializableExtra("data")).getTid());
        assertTrue(list.isFinishing());

        // The guide map opened from the row shows that attraction: its info window, centred, its marker with the logo.
        TripDetailActivity map = Robolectric.buildActivity(TripDetailActivity.class, open).setup().get();
        // Opened with an attraction in data1, the map shows that attraction's info window without
        // a tap.
        waitFor("the info window", () -> "太和殿".equals(infoWindow(map)));
        Marker taihe = marker(map, "atbj0102");
        // The logo replaces the pin only after it loads, so it is waited for.
        waitFor("the logo on the marker", () -> isLogo(taihe));
        // The map is centred on the marker: the target equals its position to within 1e-9 degrees.
        assertEquals(taihe.getPosition().latitude, baiduMap(map).getMapStatus().target.latitude, 1e-9);
        assertEquals(taihe.getPosition().longitude, baiduMap(map).getMapStatus().target.longitude, 1e-9);
    }

    // Attractions as markers, the list popup, a marker's detail (logo, info window), the info window opens the narration page.
    @Test
    public void guideMapMarkersListPopupAndInfoWindow() {
        TripDetailActivity map = guideMap();
        assertEquals("故宫博物院(7景点)", title(map));
        // The list button opens a popup titled like the map.
        map.findViewById(R.id.trip_img).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("故宫博物院(7景点)", ((TextView) popup.getContentView().findViewById(R.id.title_tv)).getText().toString());
        RecyclerView rv = popup.getContentView().findViewById(R.id.recycler);
        // Popup rows show the attraction name in city_tv.
        assertEquals("太和殿", ((TextView) row(rv, 1).findViewById(R.id.city_tv)).getText().toString());
        // Tapping a row closes the popup and selects that attraction on the map.
        row(rv, 1).findViewById(R.id.city_tv).performClick();
        assertFalse(popup.isShowing());
        waitFor("太和殿's info window", () -> "太和殿".equals(infoWindow(map)));
        Marker taihe = marker(map, "atbj0102");
        waitFor("太和殿's logo", () -> isLogo(taihe));

        // A tap on another marker moves the detail there and resets the first one.
        tap(map, marker(map, "atbj0101"));
        // atbj0101 is 午门; the tap above moves the info window to it.
        waitFor("午门's info window", () -> "午门".equals(infoWindow(map)));
        // The earlier marker goes back to the pin, so only the selected attraction shows its logo.
        assertFalse(isLogo(taihe));
        // The info window's container opens the narration page with the attraction's audio bean in
        // data and the area in data1.
        map.findViewById(R.id.tour_module_trip_details_explan_map_market_contains).performClick();
        Intent next = shadowOf(map).getNextStartedActivity();
        assertEquals(TripContentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("午门", ((AudioBean) next.getSerializableExtra("data")).getAName());
        assertEquals("sabj01", ((SpotBean) next.getSerializableExtra("data1")).getTid());
    }

    // The official-recording popup opens with the area's official source and closes on a tap.
    @Test
    public void officialRecordingPopup() {
        TripDetailActivity map = guideMap();
        // The recording button opens the popup of narration sources.
        map.findViewById(R.id.record_img).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("解说来源", ((TextView) popup.getContentView().findViewById(R.id.title_tv)).getText().toString());
        TextView official = popup.getContentView().findViewById(R.id.text);
        // The area's official source is the one listed.
        assertEquals("故宫博物院官方", official.getText().toString());
        // Tapping the source closes the popup.
        official.performClick();
        assertFalse(popup.isShowing());
    }

    // The summary icon opens the scenic area's summary page.
    @Test
    public void summaryOpensTourContent() {
        TripDetailActivity map = guideMap();
        map.findViewById(R.id.summary_tv).performClick();
        Intent next = shadowOf(map).getNextStartedActivity();
        assertEquals(TourContentActivity.class.getName(), next.getComponent().getClassName());
        // The summary page gets the area's summary URL and its title in nickname.
        assertEquals("http://www.tour.example/summary/sabj01.html", next.getStringExtra("data"));
        assertEquals("景区简介", next.getStringExtra("nickname"));
        // A failed image leaves the page shown; a failed page gives way to the title.
        TourContentActivity page = Robolectric.buildActivity(TourContentActivity.class, next).setup().get();
        WebView web = page.findViewById(R.id.tour_module_webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // An HTTP error on the image URL, followed by the page finishing, leaves the web view
        // visible.
        client.onReceivedHttpError(web, request("http://www.tour.example/img/1.png", false), null);
        client.onPageFinished(web, next.getStringExtra("data"));
        assertEquals(View.VISIBLE, web.getVisibility());
        // An error on the page URL itself, checked after the finish callback, hides the web view
        // and shows the title text instead.
        client.onReceivedError(web, request(next.getStringExtra("data"), true), null);
        client.onPageFinished(web, next.getStringExtra("data"));
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tour_module_tour_title_textview).getVisibility());
    }

    // "where am I": inside the area the locate button shows and the map centres on the user; outside it hides.
    @Test
    public void whereAmIOnlyInsideTheArea() {
        // fix() takes longitude first, then latitude; 116.3975, 39.9163 lies inside the area.
        fix(116.3975, 39.9163);
        TripDetailActivity map = guideMap();
        View locate = map.findViewById(R.id.local_img);
        waitFor("the locate button", () -> locate.getVisibility() == View.VISIBLE);
        // The map is centred on the user: the target latitude is the fix's 39.9163.
        assertEquals(39.9163, baiduMap(map).getMapStatus().target.latitude, 1e-9);
        // Back at the base's place, outside the area.
        fix(LNG, LAT);
        // The button hides only at a later scan, so scans are stepped until it does.
        scanUntil("the locate button hidden", () -> locate.getVisibility() == View.GONE);
    }

    // Auto guide is refused outside the area; inside, each fix plays the nearest attraction's narration.
    @Test
    public void autoGuidePlaysNearestNarration() {
        // Registers both narrations with the media player as 5 s long, before the map starts any
        // playback.
        JSONObject taihe = guideAudio("atbj0102"), garden = guideAudio("atbj0106");
        TripDetailActivity map = guideMap();
        ToggleButton toggle = map.findViewById(R.id.togglebut);
        // Before any fix inside the area, the toggle is refused and stays unchecked.
        toggle.performClick();
        waitFor("the refusal", () -> NOT_IN_AREA.equals(lastToast()));
        assertFalse(toggle.isChecked());

        // walkInto returns once the locate button shows, so the map already knows the user is
        // inside.
        walkInto(map, 116.397128, 39.916558);
        toggle.performClick();
        // At 116.397128, 39.916558 the nearest attraction is 太和殿, and its narration plays on a
        // later scan.
        scanUntil("太和殿's narration", () -> playing(map, taihe));
        // The current audio bean is set to the playing attraction as well.
        waitFor("太和殿's details", () -> CommonApplication.audioBean != null
                && "太和殿".equals(CommonApplication.audioBean.getAName()));
        assertTrue(toggle.isChecked());

        // Moving north to latitude 39.921808 makes 御花园 the nearest, and its narration takes over.
        fix(116.397128, 39.921808);
        scanUntil("御花园's narration", () -> playing(map, garden));
    }

    // Rules of auto guide: a narration once played is not replayed at the same place; out of the area nothing plays.
    @Test
    public void autoGuideDoesNotReplayAndIsSilentOutside() {
        JSONObject taihe = guideAudio("atbj0102");
        TripDetailActivity map = guideMap();
        walkInto(map, 116.397128, 39.916558);
        map.findViewById(R.id.togglebut).performClick();
        scanUntil("太和殿's narration", () -> playing(map, taihe));
        // The narration lasts 5 s, so one 10 s scan step is enough for it to end.
        scanUntil("the narration's end", () -> !CommonApplication.tripPlayManager.isPlaying());
        // Two more scans at the same spot start nothing: a narration already played is not played
        // again there.
        scan();
        scan();
        assertFalse(CommonApplication.tripPlayManager.isPlaying());
        // The player panel is hidden once nothing plays.
        assertEquals(View.GONE, map.findViewById(R.id.tour_module_play_view_contains).getVisibility());

        // Outside the area, seen by the locate button hiding, a further scan plays nothing.
        fix(LNG, LAT);
        scanUntil("the locate button hidden", () -> map.findViewById(R.id.local_img).getVisibility() == View.GONE);
        scan();
        assertFalse(CommonApplication.tripPlayManager.isPlaying());
    }

    // Code checks: inside another scenic area (天坛) the server's saId differs: locate button hidden, auto guide refused.
    @Test
    public void anotherScenicAreaIsNotThisOne() {
        TripDetailActivity map = guideMap();
        walkInto(map, 116.397128, 39.916558);
        // 116.410829, 39.881913 lies inside 天坛, so the map treats the user as outside 故宫博物院.
        fix(116.410829, 39.881913);
        scanUntil("the locate button hidden", () -> map.findViewById(R.id.local_img).getVisibility() == View.GONE);
        ToggleButton toggle = map.findViewById(R.id.togglebut);
        // Even after a fix inside this area earlier, auto guide is refused once the latest fix is
        // elsewhere.
        toggle.performClick();
        waitFor("the refusal", () -> NOT_IN_AREA.equals(lastToast()));
        assertFalse(toggle.isChecked());
    }

    // No network: the list buttons and a marker tap only toast, no popup and no detail.
    @Test
    public void offlineGuideMapOnlyToasts() {
        TripDetailActivity map = guideMap();
        ConnectivityManager cm = (ConnectivityManager) map.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the map treats itself as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        map.findViewById(R.id.trip_img).performClick();
        // The list button only toasts; no popup has been shown in this test, so the latest one is
        // null.
        assertEquals("网络不可用，请检查网络", lastToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        // The recording button shows no popup either.
        map.findViewById(R.id.record_img).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        // A marker tap gives its own offline toast.
        tap(map, marker(map, "atbj0101"));
        assertEquals("当前无网络，无法获取景点信息", lastToast());
        // After settling, still no info window: the tap fetched no details.
        settle(500);
        assertNull(infoWindow(map));
    }

    // The attractions list button before the attractions arrive (the backend out of reach) shows nothing.
    @Test
    public void listButtonWithoutAttractions() {
        // Stops the backend so the attractions request fails; finally starts it again, so later
        // tests still have it.
        backend.stop();
        try {
            TripDetailActivity map = Robolectric.buildActivity(TripDetailActivity.class,
                    new Intent().putExtra("data", spot("sabj01"))).setup().get();
            // The failure toast shows the request has finished before the button is tried.
            waitFor("the failure toast", () -> "请求失败".equals(lastToast()));
            map.findViewById(R.id.trip_img).performClick();
            // Without attractions the list button shows no popup.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        } finally {
            startBackend();
        }
    }

    /**
     * Finds the area by tid in the fixture and turns it into a SpotBean by re-serialising its
     * JSON; an unknown tid fails with the tid as the message.
     */
    private SpotBean spot(String tid) {
        for (Object o : data.getJSONArray("scenicAreas")) {
            if (tid.equals(((JSONObject) o).getString("tid"))) {
                return JSON.parseObject(((JSONObject) o).toJSONString(), SpotBean.class);
            }
        }
        throw new AssertionError(tid);
    }

    /** The guide recording of an attraction; registered with the media player (5 s). */
    private JSONObject guideAudio(String attraction) {
        // Two lookups: the attraction's guideAudioTid, then the audio with that tid; if the
        // attraction is absent, audioTid stays null, no audio matches, and the AssertionError is
        // thrown.
        String audioTid = null;
        for (Object o : data.getJSONArray("attractions")) {
            if (attraction.equals(((JSONObject) o).getString("tid"))) {
                audioTid = ((JSONObject) o).getString("guideAudioTid");
            }
        }
        for (Object o : data.getJSONArray("audios")) {
            JSONObject audio = (JSONObject) o;
            if (audio.getString("tid").equals(audioTid)) {
                // 5000 ms long with no preparation delay, so playback starts at once and ends
                // within one scan step.
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getString("audioUrl")),
                        new ShadowMediaPlayer.MediaInfo(5000, 0));
                return audio;
            }
        }
        throw new AssertionError(attraction);
    }

    /** The guide map as the list mode's map icon opens it, once its markers are on. */
    private TripDetailActivity guideMap() {
        // The map is opened with the area alone, as the list mode's map icon opens it.
        TripDetailActivity map = Robolectric.buildActivity(TripDetailActivity.class,
                new Intent().putExtra("data", spot("sabj01"))).setup().get();
        // Ready only when all 7 markers are placed and a map status limit is set, so tests do not
        // act on a half-built map.
        waitFor("the markers", () -> baiduMap(map).getMarkersInBounds(null).size() == 7
                && baiduMap(map).getMapStatusLimit() != null);
        return map;
    }

    private static void walkInto(TripDetailActivity map, double lng, double lat) {
        // The fix is handed on only at a scan, so scans are stepped until the locate button shows.
        fix(lng, lat);
        scanUntil("the locate button", () -> map.findViewById(R.id.local_img).getVisibility() == View.VISIBLE);
    }

    /**
     * Counts as playing only when the player runs, the player panel shows and its title is that
     * audio's audioName.
     */
    private static boolean playing(TripDetailActivity map, JSONObject audio) {
        return CommonApplication.tripPlayManager.isPlaying()
                && map.findViewById(R.id.tour_module_play_view_contains).getVisibility() == View.VISIBLE
                && audio.getString("audioName").equals(((TextView) map.findViewById(R.id.tour_module_play_title)).getText().toString());
    }

    /** Lets the location client's next scan (10 s) hand on the latest fix. */
    private static void scan() {
        // Advances the main looper's clock 10 s, running each task due in that time, then settles
        // so work started by the new fix can finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        settle(400);
    }

    private static void scanUntil(String what, BooleanSupplier condition) {
        // At most 30 scans, 300 s of looper time; stops as soon as the condition holds.
        for (int i = 0; i < 30 && !condition.getAsBoolean(); i++) {
            scan();
        }
        // Checked once more, so a condition never reached fails with its description.
        assertTrue(what, condition.getAsBoolean());
    }

    private static String title(android.app.Activity a) {
        return ((TextView) a.findViewById(R.id.header_title)).getText().toString();
    }

    /**
     * Measures and lays out at 480 x 1600 first: without a layout pass no rows are bound and no
     * view holder would be found.
     */
    private static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 1600);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static BaiduMap baiduMap(TripDetailActivity map) {
        return ((MapView) map.findViewById(R.id.imap)).getMap();
    }

    /**
     * Markers are matched by the TripDetailBean stored under info in their extra info.
     */
    private static Marker marker(TripDetailActivity map, String tid) {
        for (Marker m : baiduMap(map).getMarkersInBounds(null)) {
            if (tid.equals(((TripDetailBean) m.getExtraInfo().get("info")).getTid())) {
                return m;
            }
        }
        throw new AssertionError(tid);
    }

    /** The text of the shown info window, null when none is shown. */
    private static String infoWindow(TripDetailActivity map) {
        // Null when the info window's layout is not among the activity's views.
        TextView text = map.findViewById(R.id.tour_module_map_markt_text);
        return text == null ? null : text.getText().toString();
    }

    /** True when the marker shows an attraction logo (a view-drawn icon) rather than the blue pin. */
    private static boolean isLogo(Marker marker) {
        try {
            // Marker has no public icon getter, so getIcon is called by reflection.
            java.lang.reflect.Method getIcon = Marker.class.getDeclaredMethod("getIcon");
            getIcon.setAccessible(true);
            Bitmap icon = ((BitmapDescriptor) getIcon.invoke(marker)).getBitmap();
            Bitmap pin = BitmapDescriptorFactory.fromResource(R.mipmap.maker_buleb).getBitmap();
            // A logo is told apart from the blue pin only by its bitmap size.
            return icon.getWidth() != pin.getWidth() || icon.getHeight() != pin.getHeight();
        } catch (ReflectiveOperationException e) {
            // A missing getIcon fails the test instead of reading as the pin.
            throw new AssertionError(e);
        }
    }

    /** A finger tap just above the marker's point, where its icon is drawn. */
    private static void tap(TripDetailActivity map, Marker marker) {
        MapView view = map.findViewById(R.id.imap);
        // Turns the marker's map position into screen pixels on the current projection.
        Point p = baiduMap(map).getProjection().toScreenLocation(marker.getPosition());
        long t = SystemClock.uptimeMillis();
        // Down and up share one timestamp, so no time passes between them and the map reads a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 3, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, p.x, p.y - 3, 0));
        // Runs the callbacks the tap posted before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
