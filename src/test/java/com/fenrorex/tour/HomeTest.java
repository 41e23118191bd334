package com.fenrorex.tour;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.fenrorex.model.common.freshview.view.PullToRefreshRecyclerView;
import com.fenrorex.moui.common.applicationServer.CommonApplication;
import com.fenrorex.moui.common.entity.dataBean.SpotBean;
import com.fenrorex.stub.backend.TourBackend;
import com.fenrorex.tour.activity.impl.SelectCityActivity;
import com.fenrorex.tour.activity.impl.SpotDetailActivity;
import com.fenrorex.tour.activity.impl.TourMainActivity;
import com.fenrorex.tour.activity.impl.TripDetailActivity;
import com.fenrorex.tour.activity.impl.WebViewActivity;
import com.fenrorex.tour.fragment.impl.SearchMapFragment;
import com.fenrorex.tour.fragment.impl.TripFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tour home: TourMainActivity with its list (TripFragment) and map tabs. */
public class HomeTest extends TourTestBase {

    private TourMainActivity a;

    private void start() {
        // setup() runs create, start and resume, so the list fragment is attached and has started
        // locating before this returns.
        a = Robolectric.buildActivity(TourMainActivity.class).setup().get();
    }

    private void open() {
        start();
        // Page 1 of the list holds ten rows; later counts of 12 mean page 2 added two more.
        waitFor("the home list", () -> rows() == 10);
    }

    private TripFragment trip() {
        // Looked up by the class-name tag the home uses; this is null until the fragment is
        // attached.
        return (TripFragment) a.getSupportFragmentManager().findFragmentByTag(TripFragment.class.getName());
    }

    private <T extends View> T view(int id) {
        // List views are read from the fragment's own view. Header views such as header_title are
        // read from the activity.
        return trip().getView().findViewById(id);
    }

    private RecyclerView list() {
        return ((PullToRefreshRecyclerView) view(R.id.recycler)).getRefreshableView();
    }

    private int rows() {
        return list().getAdapter().getItemCount();
    }

    private String city() {
        return ((TextView) view(R.id.city_tv)).getText().toString();
    }

    /** Scrolls the list up a little and then down to its end, as a user asking for more rows. */
    private void scrollToEnd() {
        // The upward scroll first makes sure the downward one always moves the list, even when it
        // already sits at its end. Otherwise no scroll would take place and no load more would be
        // asked for.
        list().scrollBy(0, -200);
        list().scrollBy(0, 100000);
    }

    /** Taps the banner after swiping it to the given image (1-based); every page reports the image shown. */
    private void tapBanner(int image) {
        ViewPager pager = (ViewPager) ((ViewGroup) view(R.id.kanner)).getChildAt(0);
        // With no smooth scroll the page changes at once. The 1-based image number is used
        // unchanged as the pager index.
        pager.setCurrentItem(image, false);
        pager.getChildAt(0).performClick();
    }

    private void tapRow(int position) {
        // This returns null for a position that is not laid out, so only rows on screen can be
        // tapped.
        list().findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** A fix as the location SDK hands it on when it finds no address (no city). */
    private void fixWithoutCity(double lng, double lat) throws Exception {
        // This constructor is not public, hence the reflection.
        Constructor<BDLocation> c = BDLocation.class.getDeclaredConstructor(int.class);
        c.setAccessible(true);
        BDLocation fix = c.newInstance(BDLocation.TypeGpsLocation);
        // Only longitude and latitude are set, so the fix carries no address and no city.
        for (Object[] fv : new Object[][]{{"longitude", lng}, {"latitude", lat}}) {
            Field f = BDLocation.class.getDeclaredField((String) fv[0]);
            f.setAccessible(true);
            f.set(fix, fv[1]);
        }
        // The fix goes straight to the fragment's listener and skips the location client. The
        // inner listener is bound to the current fragment.
        trip().new MyLocationListener().onReceiveLocation(fix);
    }

    private Intent waitForStarted(Class<? extends Activity> screen) {
        // peek leaves the intent queued. The get below takes it off, so each call sees the next
        // started screen only.
        waitFor(screen.getSimpleName(), () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    // Located in Beijing, the banner and the nearest Beijing areas show; a fix with no city takes the city of the nearest area.
    @Test
    public void locatesAndShowsNearbyAreas() throws Exception {
        open();
        assertEquals("导游", ((TextView) a.findViewById(R.id.header_title)).getText().toString());
        assertEquals("北京市市", city());
        // The banner's second child holds one indicator per image, so three means three banner
        // images.
        assertEquals(3, ((ViewGroup) ((ViewGroup) view(R.id.kanner)).getChildAt(1)).getChildCount());
        List<String> first = texts(list().getChildAt(0));
        // The first row shows the nearest area's name, its distance and its view count.
        assertTrue(first.toString(), first.containsAll(List.of("故宫博物院", "1.0km", "9820")));

        // Arguments are in longitude, latitude order.
        fixWithoutCity(120.155, 30.274);
        // Hangzhou has four areas, so the list drops to four rows.
        waitFor("Hangzhou's areas", () -> "杭州市".equals(city()) && rows() == 4);
        assertEquals("杭州市", CommonApplication.getPlaceBean().getCity());
        assertTrue(texts(list().getChildAt(0)).contains("西湖风景名胜区"));
    }

    // Load more appends the last page, then "no more data"; pull to refresh brings page 1 back.
    @Test
    public void refreshAndLoadMore() throws Exception {
        open();
        ShadowToast.reset();
        scrollToEnd();
        waitFor("page 2", () -> rows() == 12);
        assertNull(lastToast());
        scrollToEnd();
        // Gives the second load more time to answer before the toast and row count are read.
        settle(500);
        assertEquals("没有更多数据了", lastToast());
        assertEquals(12, rows());

        // The refresh restarts paging, so the next load more asks for page 2 again rather than
        // page 3.
        pullToRefresh(list());
        waitFor("page 1 again", () -> rows() == 10);
        scrollToEnd();
        waitFor("page 2 after the refresh", () -> rows() == 12);
    }

    // After a load more, the picked city and a return to the home each put page 1 in place of the rows.
    @Test
    public void pageOneReplacesRowsAfterLoadMore() {
        // The controller is kept so the home can be paused and resumed below.
        ActivityController<TourMainActivity> home = Robolectric.buildActivity(TourMainActivity.class).setup();
        a = home.get();
        waitFor("the home list", () -> rows() == 10);
        scrollToEnd();
        waitFor("page 2", () -> rows() == 12);
        ((View) view(R.id.city_view)).performClick();
        Intent select = waitForStarted(SelectCityActivity.class);
        shadowOf(a).receiveResult(select, Activity.RESULT_OK, new Intent().putExtra("data", "北京市"));
        waitFor("page 1 of the picked city", () -> rows() == 10);

        scrollToEnd();
        waitFor("page 2 again", () -> rows() == 12);
        // A pause and resume stands for coming back to the home, which reloads page 1.
        home.pause().resume();
        waitFor("page 1 on the return", () -> rows() == 10);
        // Waiting a little longer proves no late page-2 answer appends to the reloaded rows.
        settle(500);
        assertEquals(10, rows());
    }

    private String count(int row) {
        return ((TextView) list().getChildAt(row).findViewById(R.id.num_tv)).getText().toString();
    }

    // A tapped area opens SpotDetailActivity with that area and counts the view, as a refresh then shows.
    @Test
    public void opensAreaFromList() {
        open();
        // The count is read before the tap. Opening the area adds one view, which the refresh then
        // shows.
        String counted = String.valueOf(Integer.parseInt(count(1)) + 1);
        tapRow(1);
        Intent next = waitForStarted(SpotDetailActivity.class);
        // Row 1 of page 1 is the area sabj06.
        assertEquals("sabj06", ((SpotBean) next.getSerializableExtra("data")).getTid());
        pullToRefresh(list());
        waitFor("the counted view", () -> counted.equals(count(1)));
    }

    // A "sa:tid" banner opens TripDetailActivity for that area, a web banner WebViewActivity, a linkType 0 banner nothing.
    @Test
    public void bannerLinks() {
        open();
        tapBanner(1);
        SpotBean area = (SpotBean) waitForStarted(TripDetailActivity.class).getSerializableExtra("data");
        assertEquals("sabj01", area.getTid());
        assertEquals("故宫博物院", area.getSaName());

        tapBanner(2);
        Intent web = waitForStarted(WebViewActivity.class);
        assertEquals("http://www.tour.example/summary/sahz01.html", web.getStringExtra("data"));
        assertEquals("西湖十景 漫游指南", web.getStringExtra("nickname"));

        tapBanner(3);
        // Waits so that a late start would still be seen before asserting that no screen opened.
        settle(500);
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    // The header's add shows the map tab, add1 the list again.
    @Test
    public void switchesListAndMap() {
        open();
        View add = a.findViewById(R.id.add), add1 = a.findViewById(R.id.add1);
        add.performClick();
        // Lets the fragment show/hide transaction run before visibility is checked.
        settle(300);
        SearchMapFragment map = (SearchMapFragment) a.getSupportFragmentManager().findFragmentByTag(SearchMapFragment.class.getName());
        assertTrue(map.isVisible());
        assertTrue(trip().isHidden());
        assertEquals(View.GONE, add.getVisibility());
        assertEquals(View.VISIBLE, add1.getVisibility());

        add1.performClick();
        settle(300);
        assertTrue(map.isHidden());
        assertTrue(trip().isVisible());
        assertEquals(View.VISIBLE, add.getVisibility());
        assertEquals(View.GONE, add1.getVisibility());
    }

    // Answers failing the code/body checks toast "获取数据失败"; a city without areas keeps the rows with "刷新失败".
    @Test
    public void failedAnswers() throws Exception {
        open();
        Field f = TourBackend.class.getDeclaredField("spots");
        f.setAccessible(true);
        // This edits the backend's live list, so sabj01 can no longer be found until it is put
        // back.
        @SuppressWarnings("unchecked") List<Object> spots = (List<Object>) f.get(backend);
        Object withdrawn = spots.remove(0); // sabj01, the first row and the first banner's area
        try {
            ShadowToast.reset();
            // Row 0 fails the answer's code check; banner 1 fails the body check.
            tapRow(0);
            waitFor("the code check", () -> "获取数据失败".equals(lastToast()));
            ShadowToast.reset();
            tapBanner(1);
            waitFor("the body check", () -> "获取数据失败".equals(lastToast()));
            assertNull(shadowOf(a).getNextStartedActivity());
        } finally {
            // Restored in finally so the rest of this test and later tests see sabj01 again.
            spots.add(0, withdrawn);
        }

        ((View) view(R.id.city_view)).performClick();
        Intent select = waitForStarted(SelectCityActivity.class);
        ShadowToast.reset();
        shadowOf(a).receiveResult(select, Activity.RESULT_OK, new Intent().putExtra("data", "上海市"));
        waitFor("the empty page", () -> "刷新失败".equals(lastToast()));
        assertEquals("上海市", city());
        // The city label follows the pick but the old rows stay when the new city has no areas.
        assertEquals(10, rows());

        ShadowToast.reset();
        // No scenic area is near 0, 0, so the city lookup fails.
        fixWithoutCity(0, 0);
        waitFor("no area near the fix", () -> "获取数据失败".equals(lastToast()));
    }

    // No fix toasts "定位失败" and ends the loading, and pull to refresh then locates again and loads the list.
    @Test
    public void locationFailureThenRefresh() throws Exception {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With both providers off, no fix can come.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        start();
        waitFor("the failed fix", () -> "定位失败".equals(lastToast()));
        settle(300);
        assertEquals(0, rows());
        // The loading dialog is closed even though nothing loaded.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // fix takes longitude first. The refresh has to locate again before it loads.
        fix(LNG, LAT);
        pullToRefresh(list());
        waitFor("the list after locating", () -> rows() == 10);
        assertEquals("北京市市", city());
    }

    // Offline, load more keeps the rows with "网络不可用"; a refresh whose banner fails shows the empty view.
    @Test
    public void noNetwork() throws Exception {
        open();
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connectivity reports offline and the backend is stopped as well, so both the check and a
        // request fail.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        backend.stop();
        try {
            ShadowToast.reset();
            scrollToEnd();
            waitFor("the offline toast", () -> "网络不可用".equals(lastToast()));
            assertEquals(10, rows());

            pullToRefresh(list());
            waitFor("the empty view", () -> view(R.id.empty_tv).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, view(R.id.recycler).getVisibility());
        } finally {
            // Restarted in finally so later tests find a running backend.
            startBackend();
        }
    }
}
