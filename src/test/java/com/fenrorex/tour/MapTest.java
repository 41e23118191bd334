package com.fenrorex.tour;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.fenrorex.moui.common.applicationServer.CommonApplication;
import com.fenrorex.moui.common.entity.dataBean.SpotBean;
import com.fenrorex.tour.activity.impl.SearchCitySpotDataActivity;
import com.fenrorex.tour.activity.impl.SearchMapSpotActivity;
import com.fenrorex.tour.activity.impl.SpotDetailActivity;
import com.fenrorex.tour.activity.impl.TourMainActivity;
import com.fenrorex.tour.entity.HistoryData;
import com.fenrorex.tour.fragment.impl.SearchMapFragment;
import com.fenrorex.tour.util.SaveArrayListUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map tab of the home screen and its place search. */
public class MapTest extends TourTestBase {

    private TourMainActivity main;
    private SearchMapFragment fragment;
    private MapView mapView;
    private BaiduMap map;

    // Nearby scenic areas as markers, a pan looks up the areas around the map, the locate button re-centres.
    @Test
    public void mapShowsNearbyAreasPansAndRecentres() {
        openMapAtHome();
        assertTrue(names().contains("故宫博物院"));
        // assertAt takes latitude first, unlike fix, which takes longitude first.
        assertAt(LAT, LNG);
        // Page 1 holds the ten areas nearest to me: the Great Wall at Badaling is farther.
        assertFalse(names().contains("八达岭长城"));
        // In one gesture the user drags the map from here to the Ming tombs: the areas around them are looked up.
        dragToCentre(new LatLng(40.255, 116.241));
        waitFor("areas around the panned map", () -> names().contains("八达岭长城"));
        // The drag must have moved the map away from the user before the locate button is tried.
        assertFalse(near(map.getMapStatus().target, LAT, LNG));
        fragment.getView().findViewById(R.id.local_img).performClick();
        waitFor("the map back on me", () -> near(map.getMapStatus().target, LAT, LNG));
    }

    // Leaving the home stops the map tab's compass.
    @Test
    public void leavingHomeStopsCompass() {
        ActivityController<TourMainActivity> home = Robolectric.buildActivity(TourMainActivity.class).setup();
        main = home.get();
        showMap();
        SensorManager sensors = (SensorManager) main.getSystemService(Context.SENSOR_SERVICE);
        // Showing the map tab registers the compass listener.
        assertFalse(shadowOf(sensors).getListeners().isEmpty());
        home.pause().stop().destroy();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    // A scenic area's marker opens its detail screen.
    @Test
    public void markerOpensSpotDetail() {
        openMapAtHome();
        Marker temple = null;
        for (Marker m : map.getMarkersInBounds(null)) {
            if (spot(m).getSaName().equals("天坛公园")) {
                temple = m;
            }
        }
        map.setMapStatus(MapStatusUpdateFactory.newLatLng(temple.getPosition()));
        // A down and an up at the same point make a tap, not a drag. The point is 10 px above the
        // centre, where the marker now sits.
        touch(MotionEvent.ACTION_DOWN, mapView.getWidth() / 2f, mapView.getHeight() / 2f - 10);
        touch(MotionEvent.ACTION_UP, mapView.getWidth() / 2f, mapView.getHeight() / 2f - 10);
        // Read without waiting: the tap starts the detail screen right away.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SpotDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("sabj02", ((SpotBean) next.getSerializableExtra("data")).getTid());
    }

    // A city and a scenic area found by text, then a city from the history, move the map there with their areas.
    @Test
    public void searchMovesMapToPickedPlace() {
        openMapAtHome();
        pickBySearch("杭州", "杭州市/中国");
        waitFor("Hangzhou's areas", () -> names().contains("西湖风景名胜区"));
        assertAt(30.274, 120.155);
        int before = names().size();
        pickBySearch("灵隐", "灵隐寺");
        waitFor("the area's marker", () -> names().size() == before + 1);
        // The found area's marker comes after the ones already shown, at index before.
        assertEquals("灵隐寺", names().get(before));
        assertAt(30.241136, 120.101524);

        // An attraction picked on the spot search screen is not a place for the map: its entry is left out.
        SaveArrayListUtil.saveArrayList(main, null, new HistoryData("8001sabj01", "太和殿", "atbj0102", 2));
        ShadowActivity.IntentForResult request = openSearch();
        SearchMapSpotActivity search = Robolectric.buildActivity(SearchMapSpotActivity.class, request.intent).setup().get();
        List<String> rows = texts(search.findViewById(R.id.history_recycler));
        // Newest first: 灵隐寺 was picked after 杭州市/中国, and the attraction entry is not listed.
        assertEquals(List.of("灵隐寺", "杭州市/中国"), rows);
        int shown = names().size();
        click(search.getWindow().getDecorView(), "杭州市/中国");
        forward(request, search);
        assertAt(30.274, 120.155);
        // Hangzhou's four areas come on top of the markers already shown, so shown + 4.
        waitFor("Hangzhou's four areas again", () -> names().size() == shown + 4);
    }

    // Abroad, the city comes from the nearest scenic area and its areas are shown.
    @Test
    public void abroadCityComesFromNearestArea() {
        // The fix is set before the home starts, so the first fix is abroad.
        fix(139.70, 35.68);
        openMap();
        waitFor("Tokyo's areas", () -> names().contains("东京塔"));
        assertEquals("东京", CommonApplication.getPlaceBean().getCity());
        assertTrue(names().containsAll(List.of("浅草寺", "明治神宫")));
    }

    // With the backend out of reach the map tab shows the failure toast and no markers.
    @Test
    public void unreachableBackendToasts() {
        backend.stop();
        try {
            main = Robolectric.buildActivity(TourMainActivity.class).setup().get();
            settle(1500); // whatever the home list says about its own failure is set aside
            ShadowToast.reset();
            showMap();
            waitFor("the map's failure toast", () -> "获取数据失败".equals(lastToast()));
            assertTrue(names().isEmpty());
        } finally {
            startBackend();
        }
    }

    // An empty text, no network, an unknown text and leaving the results screen.
    @Test
    public void mapSearchRejectsEmptyOfflineAndUnknownText() {
        openMapAtHome();
        int markers = names().size();
        LatLng centre = map.getMapStatus().target;
        ShadowActivity.IntentForResult request = openSearch();
        SearchMapSpotActivity search = Robolectric.buildActivity(SearchMapSpotActivity.class, request.intent).setup().get();
        search.findViewById(R.id.iv_search).performClick();
        assertEquals("搜索内容不能为空", lastToast());
        type(search, "火星");
        ConnectivityManager cm = (ConnectivityManager) search.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network counts as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        search.findViewById(R.id.iv_search).performClick();
        assertEquals("网络连接失败，请检查网络设置", lastToast());
        ShadowToast.reset();
        ((EditText) search.findViewById(R.id.spot_tv)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("网络连接失败，请检查网络设置", lastToast());
        // Offline, no results screen is started.
        assertEquals(null, shadowOf(search).getNextStartedActivityForResult());
        shadowOf(cm).setActiveNetworkInfo(online);
        search.findViewById(R.id.iv_search).performClick();
        Intent dataIntent = shadowOf(search).getNextStartedActivityForResult().intent;
        SearchCitySpotDataActivity data = startForResult(search, dataIntent);
        TextView empty = data.findViewById(R.id.empty_tv);
        waitFor("the empty text", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals("没有找到\"火星\"相关内容，换个关键词试试", empty.getText().toString());
        data.findViewById(R.id.cancle_tv).performClick();
        // Cancel answers with code 2. Handing that to the search screen makes it finish as well.
        assertEquals(2, shadowOf(data).getResultCode());
        shadowOf(search).receiveResult(dataIntent, 2, shadowOf(data).getResultIntent());
        assertTrue(search.isFinishing());
        // The map tab gets a cancel, so markers and centre must stay as they were.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        settle(300);
        assertEquals(markers, names().size());
        assertEquals(centre, map.getMapStatus().target);
    }

    private void openMap() {
        main = Robolectric.buildActivity(TourMainActivity.class).setup().get();
        showMap();
    }

    private void showMap() {
        main.findViewById(R.id.add).performClick();
        // Runs the pending fragment transaction so the map fragment can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (SearchMapFragment) main.getSupportFragmentManager().findFragmentByTag(SearchMapFragment.class.getName());
        mapView = fragment.getView().findViewById(R.id.map);
        map = mapView.getMap();
    }

    /** Opens the map tab in Beijing: the first fix and the move onto it each look up a page of ten areas. */
    private void openMapAtHome() {
        openMap();
        // 20 = 10 from the first fix + 10 from the move onto it; the second lookup adds markers
        // rather than replacing them.
        waitFor("nearby markers", () -> names().size() == 20);
    }

    private List<String> names() {
        List<String> out = new ArrayList<>();
        for (Marker m : map.getMarkersInBounds(null)) {
            out.add(spot(m).getSaName());
        }
        return out;
    }

    private static SpotBean spot(Marker m) {
        // Each marker's extras carry its SpotBean under "info"; any other type throws
        // ClassCastException.
        return (SpotBean) m.getExtraInfo().get("info");
    }

    private static boolean near(LatLng p, double lat, double lng) {
        // 0.001 degrees of latitude is about 111 m.
        return Math.abs(p.latitude - lat) < 0.001 && Math.abs(p.longitude - lng) < 0.001;
    }

    private void assertAt(double lat, double lng) {
        LatLng t = map.getMapStatus().target;
        assertTrue("map at " + t.latitude + "," + t.longitude, near(t, lat, lng));
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        mapView.dispatchTouchEvent(e);
        // The event goes back to the pool once dispatched and must not be used after this.
        e.recycle();
    }

    /** Drags the map by one finger from the place's screen point to the centre of the map. */
    private void dragToCentre(LatLng place) {
        // The screen point is taken from the map as it stands before the drag starts.
        Point from = map.getProjection().toScreenLocation(place);
        float x = mapView.getWidth() / 2f, y = mapView.getHeight() / 2f;
        touch(MotionEvent.ACTION_DOWN, from.x, from.y);
        // Passing through a midpoint keeps it one continuous drag rather than a jump from start to
        // end.
        touch(MotionEvent.ACTION_MOVE, (from.x + x) / 2, (from.y + y) / 2);
        touch(MotionEvent.ACTION_MOVE, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** Taps the map screen's search bar; the search screen is started for a result. */
    private ShadowActivity.IntentForResult openSearch() {
        fragment.getView().findViewById(R.id.spot_tv).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SearchMapSpotActivity.class.getName(), request.intent.getComponent().getClassName());
        return request;
    }

    /** Types the text on the map search screen, picks the row from the results and hands the choice back. */
    private void pickBySearch(String text, String row) {
        ShadowActivity.IntentForResult request = openSearch();
        SearchMapSpotActivity search = Robolectric.buildActivity(SearchMapSpotActivity.class, request.intent).setup().get();
        type(search, text);
        search.findViewById(R.id.iv_search).performClick();
        Intent dataIntent = shadowOf(search).getNextStartedActivityForResult().intent;
        SearchCitySpotDataActivity data = startForResult(search, dataIntent);
        waitFor("the row " + row, () -> texts(data.findViewById(R.id.recycler)).contains(row));
        click(data.getWindow().getDecorView(), row);
        waitFor("the pick", data::isFinishing);
        // The data screen's result is handed to the search screen, which then finishes with the
        // pick.
        shadowOf(search).receiveResult(dataIntent, shadowOf(data).getResultCode(), shadowOf(data).getResultIntent());
        forward(request, search);
    }

    private static void type(SearchMapSpotActivity search, String text) {
        EditText et = search.findViewById(R.id.spot_tv);
        et.setText(text);
    }

    private static SearchCitySpotDataActivity startForResult(Activity caller, Intent intent) {
        ActivityController<SearchCitySpotDataActivity> c = Robolectric.buildActivity(SearchCitySpotDataActivity.class, intent);
        // Set before setup, because the screen's onCreate already runs inside setup and needs a
        // caller to answer.
        shadowOf(c.get()).setCallingActivity(caller.getComponentName());
        return c.setup().get();
    }

    /** Hands the finished search screen's result to the map tab. */
    private void forward(ShadowActivity.IntentForResult request, Activity search) {
        // A result is only read once the screen has finished.
        assertTrue(search.isFinishing());
        shadowOf(main).receiveResult(request.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // Lets the map tab's posted work from the result run before the caller checks the map.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
