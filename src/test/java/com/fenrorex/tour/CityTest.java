/*
 * Robolectric tests of the tour module's city screens: the home list with its city picker, the
 * popular-city picker, city search, and a city's scenic-area list with view counting and paging.
 * Robolectric does not launch the next screen, so each test reads the intent a screen started and
 * builds that activity from it with open(). Screens that start another screen only after a request
 * return are read through started(), which waits on the application's queue of started activities.
 * Before each test, located() puts a located place in the shared CommonApplication state and
 * empties that queue, so earlier tests cannot leak intents.
 */
package com.fenrorex.tour;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrorex.model.common.freshview.view.PullToRefreshRecyclerView;
import com.fenrorex.moui.common.applicationServer.CommonApplication;
import com.fenrorex.moui.common.constant.IConstants;
import com.fenrorex.moui.common.entity.dataBean.PlaceBean;
import com.fenrorex.moui.common.entity.dataBean.SpotBean;
import com.fenrorex.tour.activity.impl.CitySpotActivity;
import com.fenrorex.tour.activity.impl.SearchCityDataActivity;
import com.fenrorex.tour.activity.impl.SelectCityActivity;
import com.fenrorex.tour.activity.impl.SpotDetailActivity;
import com.fenrorex.tour.activity.impl.TourMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Uses the base class for the running backend, LAT/LNG, and the helpers for waiting, settling,
 * reading row texts, clicking by text and reading the last toast.
 */
public class CityTest extends TourTestBase {

    /**
     * Runs before each test: stores a located place naming 北京市 at the base's LAT, LNG, and clears
     * queued start intents so started() sees only this test's starts.
     */
    @Before
    public void located() {
        CommonApplication.setPlaceBean(new PlaceBean(LAT, LNG, "北京市", "北京市", "北京市东城区", 61));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** The next screen started, waiting for it when a request comes first. */
    static Intent started() {
        // Peeks instead of popping while waiting, so the intent stays queued until it is read
        // below.
        waitFor("a screen to start", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // Pops the intent, so a second call waits for the next screen to start.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static <T extends Activity> T open(Class<T> cls, Intent it) {
        // setup() takes the activity through create, start, resume and visible, so its views and
        // adapters exist before the caller looks them up.
        T a = Robolectric.buildActivity(cls, it).setup().get();
        settle(50);
        return a;
    }

    private static CitySpotActivity citySpots() {
        // The extras are the ones the pickers send for a domestic city: 北京市 with "0" and "1", as
        // citySearchOpensCity checks (日本 gets "1" and "1").
        CitySpotActivity a = open(CitySpotActivity.class, new Intent(RuntimeEnvironment.getApplication(), CitySpotActivity.class)
                .putExtra("data", "北京市").putExtra("data1", "0").putExtra("data2", "1"));
        // Returns only once the first page is in the adapter, then settles so its rows are laid
        // out.
        waitFor("city spots", () -> list(a).getAdapter().getItemCount() > 0);
        settle(100);
        return a;
    }

    private static RecyclerView list(Activity a) {
        // Here R.id.recycler is the pull-to-refresh wrapper and the real RecyclerView is inside
        // it; in the city picker the same id is the RecyclerView itself.
        return ((PullToRefreshRecyclerView) a.findViewById(R.id.recycler)).getRefreshableView();
    }

    // Popular cities at home and abroad, a city row opening its spots, the located city back to the home list.
    @Test
    public void popularCitiesAndLocatedCity() {
        // Opened with no intent; the home list loads for the place set in located().
        TourMainActivity home = open(TourMainActivity.class, null);
        RecyclerView homeList = list(home);
        waitFor("the home list", () -> homeList.getAdapter() != null && homeList.getAdapter().getItemCount() > 0);
        // The city button starts the picker for a result, so its intent sits in the home
        // activity's result queue, not the application's queue.
        home.findViewById(R.id.city_view).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(SelectCityActivity.class.getName(), pick.intent.getComponent().getClassName());

        SelectCityActivity select = open(SelectCityActivity.class, pick.intent);
        View root = select.getWindow().getDecorView();
        RecyclerView rows = select.findViewById(R.id.recycler);
        // Waits for an adapter count of exactly 4 before reading the texts that have been laid
        // out.
        waitFor("popular cities", () -> rows.getAdapter().getItemCount() == 4);
        settle(100);
        assertEquals(Arrays.asList("国内热门城市", "北京市", "杭州市", "西安市"), texts(rows).subList(0, 4));
        // Scrolls far past the end so the last section, the international cities, is laid out and
        // can be read from the tail of the texts.
        rows.scrollBy(0, 10000);
        settle(100);
        List<String> shown = texts(rows);
        assertEquals(Arrays.asList("国际热门城市", "日本", "泰国"), shown.subList(shown.size() - 3, shown.size()));
        // Tapping a city starts its spots screen from the picker; 日本's data1 of "1" differs from
        // the "0" a domestic city gets.
        click(root, "日本");
        Intent spots = started();
        assertEquals(CitySpotActivity.class.getName(), spots.getComponent().getClassName());
        assertEquals(Arrays.asList("日本", "1", "1"), Arrays.asList(spots.getStringExtra("data"),
                spots.getStringExtra("data1"), spots.getStringExtra("data2")));

        TextView located = select.findViewById(R.id.select_city_location_tv);
        assertEquals("北京市", located.getText().toString());
        located.performClick();
        // Tapping the located city ends the picker with IConstants.RESULT instead of starting a
        // spots screen.
        assertTrue(select.isFinishing());
        assertEquals(IConstants.RESULT, shadowOf(select).getResultCode());
        // A one-element array lets the anonymous observer set a flag that the lambda below can
        // read.
        boolean[] reloaded = {false};
        // Registered before the result is handed over, so the reload it triggers cannot be missed.
        homeList.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                reloaded[0] = true;
            }
        });
        // Results are not routed between activities here, so the picker's code and intent are
        // handed to the home screen by hand, with the original request intent.
        shadowOf(home).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("北京市", ((TextView) home.findViewById(R.id.city_tv)).getText().toString());
        // Needs both a data-changed notice and the row 故宫博物院, so the list must have reloaded with
        // the returned city's data.
        waitFor("the list of the returned city", () -> reloaded[0] && texts(homeList).contains("故宫博物院"));
    }

    // Search popular cities by name, open one.
    @Test
    public void citySearchOpensCity() {
        // The picker needs no extras to offer search.
        SelectCityActivity select = open(SelectCityActivity.class, null);
        select.findViewById(R.id.select_city_search_tv).performClick();
        // Builds the search screen from the intent the search label started.
        SearchCityDataActivity search = open(SearchCityDataActivity.class, started());
        ((EditText) search.findViewById(R.id.spot_tv)).setText("京");
        search.findViewById(R.id.iv_search).performClick();
        RecyclerView rows = search.findViewById(R.id.recycler);
        // 日本 is returned for 京 although its shown name lacks that character, so matching does not
        // depend only on the row text.
        waitFor("cities found", () -> texts(rows).size() == 2);
        assertEquals(Arrays.asList("北京市", "日本"), texts(rows));
        // Clicking a domestic result gives the same extras as in citySpots().
        click(rows, "北京市");
        Intent spots = started();
        assertEquals(CitySpotActivity.class.getName(), spots.getComponent().getClassName());
        assertEquals(Arrays.asList("北京市", "0", "1"), Arrays.asList(spots.getStringExtra("data"),
                spots.getStringExtra("data1"), spots.getStringExtra("data2")));
    }

    // An empty query only toasts; a query nothing matches shows "no result" and hides the rows.
    @Test
    public void citySearchEmptyAndNoResult() {
        SearchCityDataActivity search = open(SearchCityDataActivity.class, null);
        // An empty query is checked on the search button and, below, on the keyboard's search
        // action.
        search.findViewById(R.id.iv_search).performClick();
        assertEquals("搜索内容不能为空", lastToast());
        // Resetting toasts between the two checks proves the keyboard path toasts on its own.
        ShadowToast.reset();
        ((EditText) search.findViewById(R.id.spot_tv)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("搜索内容不能为空", lastToast());
        ((EditText) search.findViewById(R.id.spot_tv)).setText("巴黎");
        search.findViewById(R.id.iv_search).performClick();
        TextView empty = search.findViewById(R.id.empty_tv);
        // The empty view appears after the reply, so it is waited for rather than asserted at
        // once.
        waitFor("no result", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals("没有找到\"巴黎\"相关内容，换个关键词试试", empty.getText().toString());
        // With no result the rows are hidden, not merely emptied.
        assertEquals(View.GONE, search.findViewById(R.id.recycler).getVisibility());
    }

    // A city's scenic areas; opening one counts its view on the backend and opens its detail list.
    @Test
    public void cityAreasOpenAndCountViews() {
        CitySpotActivity a = citySpots();
        View root = a.getWindow().getDecorView();
        List<String> shown = texts(list(a));
        // The first row's texts come in the order name, distance, view count.
        assertEquals(Arrays.asList("故宫博物院", "1.0km", "9820"), shown.subList(0, 3));
        click(root, "故宫博物院");
        // The view count shown goes from 9820 to 9821 on the tap itself, before the detail screen
        // is checked.
        assertTrue(texts(list(a)).contains("9821"));
        Intent detail = started();
        assertEquals(SpotDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the whole SpotBean; it is identified by its tid.
        assertEquals("sabj01", ((SpotBean) detail.getSerializableExtra("data")).getTid());
        // A freshly opened list also shows 9821, so the increment reached the backend and is not
        // only on the old screen.
        assertEquals("9821", texts(list(citySpots())).get(2));
    }

    // Paging: 10 a page; after a short page, loading more only says "no more data"; a refresh puts page 1 back.
    @Test
    public void cityPaging() {
        CitySpotActivity a = citySpots();
        RecyclerView list = list(a);
        // A full first page holds 10 items.
        assertEquals(10, list.getAdapter().getItemCount());
        list.scrollBy(0, 100000);
        // Page 2 holds a single item, 10 + 1 = 11, which makes it a short page.
        waitFor("page 2", () -> list.getAdapter().getItemCount() == 11);
        // No toast yet: the end of the data is only known once the short page has arrived.
        assertNull(lastToast());
        list.scrollBy(0, 100000);
        // The toast is asserted right after idling the main looper, with no wait for the backend.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("没有更多数据了", lastToast());
        settle(500);
        // Still 11 after settling: the extra scroll added nothing.
        assertEquals(11, list.getAdapter().getItemCount());
        pullToRefresh(list);
        // A refresh replaces the list with page 1, 10 items, instead of appending to it.
        waitFor("page 1 again", () -> list.getAdapter().getItemCount() == 10);
    }
}
