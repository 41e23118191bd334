/*
 * Checks the player bar that several screens draw from app-wide statics on CommonApplication:
 * tripPlayManager, isShow, isPalyStateDown, guide_name, guide_id and spotBean. Each test sets
 * these as a playing screen would, builds screens one after another with Robolectric, taps the
 * bar's pause, play, stop and arrow controls, and checks the bar, the statics, the player and the
 * broadcasts after each step. A registered 3-second recording lets idling the main looper for 4
 * seconds reach its end. freshPlayer resets the statics before every test because they outlive any
 * one test's activities.
 */
package com.fenrorex.tour;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrorex.moui.common.applicationServer.CommonApplication;
import com.fenrorex.moui.common.entity.dataBean.AudioBean;
import com.fenrorex.moui.common.entity.dataBean.SpotBean;
import com.fenrorex.moui.common.managerServer.TripPlayManager;
import com.fenrorex.moui.common.utils.BroadcastsUtil;
import com.fenrorex.tour.activity.impl.DowloadActivity;
import com.fenrorex.tour.activity.impl.SpotDetailActivity;
import com.fenrorex.tour.activity.impl.TourMainActivity;
import com.fenrorex.tour.activity.impl.TripContentActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shared player bar, drawn by every screen from CommonApplication's state. */
public class PlayerBarTest extends TourTestBase {

    /**
     * The one recording every test plays; freshPlayer registers its media info.
     */
    private static final String URL = "http://media.tour.example/media/audio/tone3.wav?id=au0002";
    private static final String NAME = "太和殿·官方讲解";
    /**
     * Each screen's bar layout uses these same ids, so the helpers find the bar on any activity.
     */
    private static final int BAR = R.id.tour_module_play_view_contains, PAUSE = R.id.tour_module_play_layout_pause,
            PLAY = R.id.tour_module_play_layout_play, STOP = R.id.tour_module_play_layout_stop,
            ARROW = R.id.tour_module_top_button_imageview;

    /**
     * Runs before each test.
     */
    @Before
    public void freshPlayer() {
        // 3000 ms duration and no preparation delay: long enough to tap through a whole test,
        // short enough that a 4-second idle plays it to its end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The player and the bar's flags are app-wide statics: each test starts as a fresh app would.
        CommonApplication.tripPlayManager = new TripPlayManager();
        // False expanded state for both flags, as at a fresh start.
        CommonApplication.isShow = false;
        CommonApplication.isPalyStateDown = false;
    }

    // Pause, collapse, play and stop on the bars of the home, spot and download screens; each next
    // screen (and home on return) shows the state the last one left.
    @Test
    public void barCarriesItsStateFromScreenToScreen() {
        // As the guide map plays a narration: bar flag, shared player, title and id.
        CommonApplication.isShow = true;
        // Preparation is asynchronous, so the test waits for isPlaying rather than asserting it
        // right away.
        CommonApplication.tripPlayManager.playUrl(URL);
        CommonApplication.guide_name = NAME;
        CommonApplication.guide_id = "atbj0102";
        waitFor("the narration to play", () -> CommonApplication.tripPlayManager.isPlaying());

        // Kept as a controller so home can be stopped now and restarted at the end.
        ActivityController<TourMainActivity> home = Robolectric.buildActivity(TourMainActivity.class).setup();
        assertBar(home.get(), true, false);
        // Pausing keeps the bar shown but swaps pause for the play and stop controls.
        tap(home.get(), PAUSE);
        assertBar(home.get(), false, false);
        // The arrow collapses the bar: its bottom row goes GONE and the arrow switches to the up
        // icon.
        tap(home.get(), ARROW);
        assertBar(home.get(), false, true);
        // Home is stopped, not destroyed, so restarting it later shows whether it rereads the
        // shared state.
        home.pause().stop();

        // The spot screen starts collapsed and paused, the state home left.
        Activity spot = start(SpotDetailActivity.class, new Intent().putExtra("data", spot()));
        assertBar(spot, false, true);
        tap(spot, ARROW);
        // The arrow first re-expands the bar, since tap requires the play control to be shown.
        tap(spot, PLAY);
        assertBar(spot, true, false);

        Activity down = start(DowloadActivity.class, new Intent().putExtra("data", "sabj01"));
        // The download screen takes the scenic area id as a plain string.
        assertBar(down, true, false);
        tap(down, PAUSE);
        // Stop is visible only while paused, so pause must come first or tap's isShown check
        // fails.
        tap(down, STOP);
        assertFalse(down.findViewById(BAR).isShown());
        assertFalse(CommonApplication.isShow);
        // Stopping sends ACTION_RECOVER_TALKBACK and clears isShow.
        assertTrue(sent(BroadcastsUtil.ACTION_RECOVER_TALKBACK));
        // Stopped, not paused: the narration cannot be resumed.
        CommonApplication.tripPlayManager.start();
        assertFalse(CommonApplication.tripPlayManager.isPlaying());

        // On restart home rereads the flags and now hides the bar it showed before.
        home.restart().start().resume();
        assertFalse(home.get().findViewById(BAR).isShown());
    }

    // The end of the narration hides the bar, expands it for the next one and tells the host app
    // ("close_or_pause_audio"); later screens show no bar.
    @Test
    public void narrationEndClosesTheBar() {
        CommonApplication.isShow = true;
        CommonApplication.tripPlayManager.playUrl(URL);
        CommonApplication.guide_name = NAME;
        waitFor("the narration to play", () -> CommonApplication.tripPlayManager.isPlaying());
        Activity home = Robolectric.buildActivity(TourMainActivity.class).setup().get();
        tap(home, ARROW);

        // Four seconds of main-looper time pass the recording's 3000 ms, so its completion runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(home.findViewById(BAR).isShown());
        assertFalse(CommonApplication.isShow);
        // The collapsed flag is cleared, so the next narration's bar starts expanded.
        assertFalse(CommonApplication.isPalyStateDown);
        assertTrue(sent("close_or_pause_audio"));
        // A screen built after the end shows no bar.
        assertFalse(start(SpotDetailActivity.class, new Intent().putExtra("data", spot())).findViewById(BAR).isShown());
    }

    // On the narration page the bar waits for the recording to be prepared, then shows it playing and
    // expanded; its pause and play redraw the page's rows, and the recording's end closes it.
    @Test
    public void narrationPageBarFollowsThePlayer() {
        // The bar starts flagged as collapsed; the page must clear this when it plays.
        CommonApplication.isPalyStateDown = true;
        // A local attraction; the page's rows come from its own load.
        AudioBean attraction = new AudioBean();
        attraction.setTid("atbj0102");
        attraction.setAName("太和殿");
        attraction.setALogo("http://img.tour.example/media/img/att2.png");
        attraction.setSynopsis("http://www.tour.example/summary/atbj0102.html");
        SpotBean spot = spot();
        TripContentActivity page = (TripContentActivity) start(TripContentActivity.class,
                new Intent().putExtra("data", attraction).putExtra("data1", spot));
        // rowIcon finds only a shown icon, so this waits until the rows are on screen.
        waitFor("the recordings", () -> rowIcon(page) != null);

        // As NarrateFragment plays a row: the shared player, then the page's playing state.
        CommonApplication.tripPlayManager.playUrl(URL);
        // Recording name, attraction id and a null third argument, as the page is told a row
        // started.
        page.setPlayingState(NAME, "atbj0102", null);
        // The bar stays hidden until the player reports the recording prepared.
        assertFalse(page.findViewById(BAR).isShown());
        waitFor("the bar", () -> page.findViewById(BAR).isShown());
        assertBar(page, true, false);
        assertTrue(CommonApplication.isShow);
        assertFalse(CommonApplication.isPalyStateDown);
        // assertSame demands the very object passed under "data1", stored as
        // CommonApplication.spotBean.
        assertSame(spot, CommonApplication.spotBean);
        assertEquals(R.mipmap.tour_module_ic_stop, iconOf(page));

        // Pausing from the bar redraws the row icons asynchronously, hence the wait for the icon
        // to change.
        tap(page, PAUSE);
        waitFor("the row's play icon", () -> iconOf(page) == R.mipmap.tour_module_ic_play);
        tap(page, PLAY);
        waitFor("the row's stop icon", () -> iconOf(page) == R.mipmap.tour_module_ic_stop);

        // Past the 3000 ms recording: its completion hides the bar and resets the row to the play
        // icon.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(page.findViewById(BAR).isShown());
        assertFalse(CommonApplication.isShow);
        assertTrue(sent("close_or_pause_audio"));
        waitFor("the row's play icon", () -> iconOf(page) == R.mipmap.tour_module_ic_play);
    }

    /**
     * A local scenic area with only tid and name, so these tests call no backend.
     */
    private static SpotBean spot() {
        SpotBean spot = new SpotBean();
        spot.setTid("sabj01");
        spot.setSaName("故宫博物院");
        return spot;
    }

    /**
     * setClass points the caller's intent at the screen, altering that intent; setup() then brings
     * the activity to resumed.
     */
    private static Activity start(Class<? extends Activity> screen, Intent extras) {
        return Robolectric.buildActivity(screen, extras.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** Taps a control the user can see. */
    private static void tap(Activity a, int id) {
        // Looked up on the given activity; the assertion names the control by its resource entry
        // name when it is hidden.
        View v = a.findViewById(id);
        assertTrue("shown: " + a.getResources().getResourceEntryName(id), v.isShown());
        v.performClick();
        // Runs the work the click posted to the main looper before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * collapsed means the bottom row GONE and the up arrow; playing means pause visible with play
     * and stop hidden, and it must match the real player state.
     */
    private static void assertBar(Activity a, boolean playing, boolean collapsed) {
        assertTrue(a.findViewById(BAR).isShown());
        assertEquals(NAME, ((TextView) a.findViewById(R.id.tour_module_play_title)).getText().toString());
        assertEquals(collapsed, a.findViewById(R.id.tour_module_play_layout_bottom_contains).getVisibility() == View.GONE);
        assertEquals(collapsed ? R.mipmap.icon_up : R.mipmap.icon_down, iconRes((ImageView) a.findViewById(ARROW)));
        assertEquals(playing, a.findViewById(PAUSE).getVisibility() == View.VISIBLE);
        assertEquals(!playing, a.findViewById(PLAY).getVisibility() == View.VISIBLE);
        assertEquals(!playing, a.findViewById(STOP).getVisibility() == View.VISIBLE);
        assertEquals(playing, CommonApplication.tripPlayManager.isPlaying());
    }

    /**
     * Matches any broadcast the application has sent during the test, not only the latest one.
     */
    private static boolean sent(String action) {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> action.equals(i.getAction()));
    }

    /** The play/stop icon of the narration page's first recording row, or null before rows show. */
    private static ImageView rowIcon(Activity page) {
        // Searches the whole window depth-first, so the first shown record_img is the first row's.
        return find(page.getWindow().getDecorView(), R.id.record_img);
    }

    private static int iconOf(Activity page) {
        return iconRes(rowIcon(page));
    }

    private static int iconRes(ImageView v) {
        // The resource id the ImageView's drawable was created from, read through its shadow.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    /**
     * Returns the first match in depth-first order; views not shown are never returned, though
     * their children are still searched, and the cast assumes the id belongs to an ImageView.
     */
    private static ImageView find(View v, int id) {
        if (v.getId() == id && v.isShown()) {
            return (ImageView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ImageView found = find(((ViewGroup) v).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
