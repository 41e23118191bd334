/*
 * Tests the spot search flow: SearchSpotActivity takes a text and starts
 * SearchCitySpotDataActivity, whose grouped hits open a city, a scenic area or an attraction. When
 * that activity was started for a result from SearchMapSpotActivity, it returns the picked place
 * instead of opening it. Opened hits land in a per-user history, saved through SaveArrayListUtil
 * and listed newest first on the search screen. located fixes the app's place before each test and
 * clears queued started activities; open and started come from CityTest, and waitFor, settle,
 * texts, click and lastToast from TourTestBase.
 */
package com.fenrorex.tour;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.fenrorex.asmack.utils.ALoginResUtil;
import com.fenrorex.moui.common.applicationServer.CommonApplication;
import com.fenrorex.moui.common.constant.IConstants;
import com.fenrorex.moui.common.entity.dataBean.PlaceBean;
import com.fenrorex.moui.common.entity.dataBean.SpotBean;
import com.fenrorex.tour.activity.impl.CitySpotActivity;
import com.fenrorex.tour.activity.impl.SearchCitySpotDataActivity;
import com.fenrorex.tour.activity.impl.SearchMapSpotActivity;
import com.fenrorex.tour.activity.impl.SearchSpotActivity;
import com.fenrorex.tour.activity.impl.SpotDetailActivity;
import com.fenrorex.tour.activity.impl.TripDetailActivity;
import com.fenrorex.tour.entity.HistoryData;
import com.fenrorex.tour.fragment.impl.SearchMapFragment;
import com.fenrorex.tour.util.SaveArrayListUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.fenrorex.tour.CityTest.open;
import static com.fenrorex.tour.CityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends TourTestBase {

    private Context app;

    @Before
    public void located() {
        // The screens read the current place from CommonApplication, so it is set before any of
        // them is built.
        CommonApplication.setPlaceBean(new PlaceBean(LAT, LNG, "北京市", "北京市", "北京市东城区", 61));
        app = RuntimeEnvironment.getApplication();
        // Drops intents queued by earlier tests, so started() sees only this test's.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    private SearchSpotActivity spotSearch() {
        return open(SearchSpotActivity.class, new Intent(app, SearchSpotActivity.class));
    }

    /** The grouped search for the text, its rows shown. */
    private static SearchCitySpotDataActivity grouped(ActivityController<SearchCitySpotDataActivity> c) {
        // setup() only starts the search; the hits arrive asynchronously.
        SearchCitySpotDataActivity a = c.setup().get();
        RecyclerView rows = a.findViewById(R.id.recycler);
        // Waits for an adapter and at least one laid-out child, then settles so every visible row
        // is bound.
        waitFor("search hits", () -> rows.getAdapter() != null && rows.getChildCount() > 0);
        settle(100);
        return a;
    }

    private static String spotOf(Intent it, Class<?> screen) {
        // Asserts the target screen, then returns the tid of the SpotBean sent under "data".
        assertEquals(screen.getName(), it.getComponent().getClassName());
        return ((SpotBean) it.getSerializableExtra("data")).getTid();
    }

    // Submit a text, open a city, a scenic area and an attraction from the grouped hits; the history shows
    // them newest first, reopens each, and is cleared on demand.
    @Test
    public void searchOpensCityAreaAndAttraction() {
        SearchSpotActivity search = spotSearch();
        // History stays hidden while nothing has been saved.
        assertEquals(View.GONE, search.findViewById(R.id.history_view).getVisibility());
        ((EditText) search.findViewById(R.id.spot_tv)).setText("西");
        // The search button starts the grouped screen and finishes the search screen.
        search.findViewById(R.id.iv_search).performClick();
        Intent query = started();
        assertTrue(search.isFinishing());
        SearchCitySpotDataActivity hits = grouped(Robolectric.buildActivity(SearchCitySpotDataActivity.class, query));
        View rows = hits.findViewById(R.id.recycler);
        // Texts come in view order, so each group header precedes its hits.
        assertEquals(Arrays.asList("城市", "西安市/中国", "景区", "西湖风景名胜区", "西溪国家湿地公园", "西安城墙"), texts(rows));
        // A scenic area opens SpotDetailActivity with its SpotBean.
        click(rows, "西湖风景名胜区");
        assertEquals("sahz01", spotOf(started(), SpotDetailActivity.class));
        // A city opens CitySpotActivity with its label and areaMark "1".
        click(rows, "西安市/中国");
        Intent city = started();
        assertEquals(CitySpotActivity.class.getName(), city.getComponent().getClassName());
        assertEquals("西安市/中国", city.getStringExtra("data"));
        assertEquals("1", city.getStringExtra("areaMark"));
        // The same query intent with "data" replaced searches a second text, which hits only the
        // attraction group.
        View sights = grouped(Robolectric.buildActivity(SearchCitySpotDataActivity.class, query.putExtra("data", "太和")))
                .findViewById(R.id.recycler);
        assertEquals(Arrays.asList("景点", "太和殿"), texts(sights));
        click(sights, "太和殿");
        Intent guide = started();
        // An attraction opens the guide map for its scenic area, with the attraction's own tid
        // under "tid".
        assertEquals("sabj01", spotOf(guide, TripDetailActivity.class));
        assertEquals("atbj0102", guide.getStringExtra("tid"));

        // A new search screen rereads the saved history.
        search = spotSearch();
        View history = search.findViewById(R.id.history_recycler);
        // The three hits opened above, newest first.
        assertEquals(Arrays.asList("太和殿", "西安市/中国", "西湖风景名胜区"), texts(history));
        click(history, "西安市/中国");
        assertEquals("西安市/中国", started().getStringExtra("data"));
        click(history, "西湖风景名胜区");
        assertEquals("sahz01", spotOf(started(), SpotDetailActivity.class));
        search.findViewById(R.id.clear_tv).performClick();
        assertEquals(View.GONE, search.findViewById(R.id.history_view).getVisibility());
        // A fresh screen shows no history either, so clearing also cleared what was saved.
        assertEquals(View.GONE, spotSearch().findViewById(R.id.history_view).getVisibility());
    }

    // SaveArrayListUtil rules: at most 10 entries, the oldest dropped, a repeat moved to the newest without a
    // duplicate; the screen lists them newest first and an attraction entry reopens its guide map on it.
    @Test
    @Config(qualifiers = "h1000dp")
    public void historyRules() {
        // History is kept per user, keyed by the logged-in username.
        String user = ALoginResUtil.getLoginRes().username;
        for (int i = 1; i <= 10; i++) {
            // The ternary zero-pads the number: i = 5 gives "sabj05", i = 10 gives "sabj10".
            SaveArrayListUtil.saveArrayList(app, user, new HistoryData("sabj" + (i < 10 ? "0" : "") + i, "景区" + i, 116.4, 39.9, 1));
        }
        // A repeat moves sabj05 to the newest place rather than adding a duplicate, so the list
        // stays at 10.
        SaveArrayListUtil.saveArrayList(app, user, new HistoryData("sabj05", "景区5", 116.4, 39.9, 1));
        // The eleventh entry pushes out the oldest, 景区1: oldest first the list becomes 2, 3, 4, 6,
        // 7, 8, 9, 10, 5 and 太和殿.
        SaveArrayListUtil.saveArrayList(app, user, new HistoryData("8001sabj01", "太和殿", "atbj0102", 2));
        // The 1000dp-tall screen from @Config lays out all ten rows, so all their texts can be
        // read.
        View history = spotSearch().findViewById(R.id.history_recycler);
        assertEquals(Arrays.asList("太和殿", "景区5", "景区10", "景区9", "景区8", "景区7", "景区6", "景区4", "景区3", "景区2"),
                texts(history));
        click(history, "太和殿");
        Intent guide = started();
        // The attraction entry reopens TripDetailActivity for scenic area sabj01 with attraction
        // atbj0102.
        assertEquals("sabj01", spotOf(guide, TripDetailActivity.class));
        assertEquals("atbj0102", guide.getStringExtra("tid"));
    }

    // An empty text toasts, without a network the search is refused; a text nothing matches says so.
    @Test
    public void submitRules() {
        SearchSpotActivity search = spotSearch();
        // The text field is still empty.
        search.findViewById(R.id.iv_search).performClick();
        assertEquals("搜索内容不能为空", lastToast());
        ((EditText) search.findViewById(R.id.spot_tv)).setText("巴黎");
        // A null active network makes the submit be refused before any search starts.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        search.findViewById(R.id.iv_search).performClick();
        assertEquals("网络连接失败，请检查网络设置", lastToast());
        ShadowToast.reset();
        ((EditText) search.findViewById(R.id.spot_tv)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The toasts were reset just before, so this toast comes from the keyboard's search action
        // and not from the earlier click.
        assertEquals("网络连接失败，请检查网络设置", lastToast());
        // Neither refused submit started a screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        SearchCitySpotDataActivity none = open(SearchCitySpotDataActivity.class,
                new Intent(app, SearchCitySpotDataActivity.class).putExtra("data", " 巴黎 "));
        View empty = none.findViewById(R.id.empty_tv);
        // The empty message appears only after the asynchronous search, hence the wait.
        waitFor("no hits", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("没有找到\"巴黎\"相关内容，换个关键词试试"), texts(empty));
        EditText text = none.findViewById(R.id.spot_tv);
        // The clean control empties the text field.
        none.findViewById(R.id.iv_clean).performClick();
        assertEquals("", text.getText().toString());
        text.setText("西");
        ShadowToast.reset();
        // Searching again from this screen's keyboard is refused the same way while there is no
        // network.
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("网络连接失败，请检查网络设置", lastToast());
    }

    // Search mode: started for a result (the map's search), a picked scenic area or city is returned by its name, not opened.
    @Test
    public void searchModeResult() {
        Intent query = new Intent(app, SearchCitySpotDataActivity.class).putExtra("data", "西");
        ActivityController<SearchCitySpotDataActivity> c = Robolectric.buildActivity(SearchCitySpotDataActivity.class, query);
        // A calling activity switches the screen into result mode; it is set on the controller's
        // activity before setup() runs.
        shadowOf(c.get()).setCallingActivity(new ComponentName(app, SearchMapSpotActivity.class));
        SearchCitySpotDataActivity a = grouped(c);
        click(a.findViewById(R.id.recycler), "西湖风景名胜区");
        // Picking a scenic area finishes the screen at once with a result.
        assertTrue(a.isFinishing());
        Intent spot = shadowOf(a).getResultIntent();
        assertEquals(IConstants.RESULT, shadowOf(a).getResultCode());
        // The name under "data", the two coordinates under "data1" and "data2", and
        // SearchMapFragment.type set to 1.
        assertEquals(Arrays.asList("西湖风景名胜区", 120.148472, 30.242865, 1), Arrays.asList(spot.getStringExtra("data"),
                spot.getDoubleExtra("data1", 0), spot.getDoubleExtra("data2", 0), SearchMapFragment.type));

        // A fresh controller on the same query, again with a calling activity.
        c = Robolectric.buildActivity(SearchCitySpotDataActivity.class, query);
        shadowOf(c.get()).setCallingActivity(new ComponentName(app, SearchMapSpotActivity.class));
        SearchCitySpotDataActivity b = grouped(c);
        click(b.findViewById(R.id.recycler), "西安市/中国");
        // A city is returned asynchronously, so the test waits for the screen to finish.
        waitFor("the city returned", b::isFinishing);
        Intent city = shadowOf(b).getResultIntent();
        // The label "西安市/中国" comes back as "西安市", with its coordinates and flag 0.
        assertEquals(Arrays.asList("西安市", 108.94, 34.341, 0), Arrays.asList(city.getStringExtra("data"),
                city.getDoubleExtra("data1", 0), city.getDoubleExtra("data2", 0), city.getIntExtra("flag", -1)));
        // In result mode nothing is opened, so no activity was started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
