package com.fenrorex.tour;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.widget.TextView;

import com.fenrorex.stub.backend.TourBackend;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the host's part for the module's tests: the backend stand-in on a loopback port reached through the
 * JVM proxy setting, the permissions the host grants, and a location fix inside Beijing.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TourTestBase {

    protected static final double LNG = 116.3975, LAT = 39.9087;
    protected static TourBackend backend;

    @BeforeClass
    public static void startBackend() {
        // The port is read back from the backend rather than fixed, so the proxy setting below
        // follows whatever port it bound.
        backend = TourBackend.start(0);
        // Only the http.* properties are set, so https requests are not routed to the backend.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void hostSetup() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before every test, because Robolectric gives each test a fresh application
        // without these grants.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The fix is given before any screen starts, so code that asks for the last known GPS
        // location at start finds this position.
        fix(LNG, LAT);
    }

    /** Gives the device a GPS fix at the given position. */
    protected static void fix(double lng, double lat) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLongitude(lng);
        l.setLatitude(lat);
        // Accuracy, wall time and elapsed time together make the fix complete; without them,
        // readers that check a fix's age or accuracy could reject it.
        l.setAccuracy(10);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(l);
    }

    /** Runs the main looper until the condition holds (network answers arrive from OkHttp's threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // Waits at most 15 seconds; a condition still false by then fails the test.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Idle only runs what is already posted, and answers from background threads post
            // later, so it is repeated every 20 ms until the condition holds.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Lets pending network answers and posted work run for a while. */
    protected static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Runs work posted during the last sleep, which the loop's deadline would otherwise skip.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the shown TextViews under a view, in order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A view that is not VISIBLE hides its whole subtree, whether it is GONE or INVISIBLE.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out; the order is depth-first, parent before children.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Taps the shown text like a user: the nearest view under it that takes clicks. */
    protected static void click(View root, String text) {
        View v = find(root, text);
        assertTrue("no \"" + text + "\" in " + texts(root), v != null);
        // The text must sit in a view that has, or has an ancestor with, a click listener.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        // Gives the click's posted work and quick network answers 50 ms to run before the test
        // checks.
        settle(50);
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Matches the whole text exactly; the first hit in depth-first order wins.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View hit = find(((ViewGroup) v).getChildAt(i), text);
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    /** A pull released past the trigger: the list's SwipeRefreshLayout calls its listener (its end animation does not run here). */
    protected static void pullToRefresh(RecyclerView list) {
        // The list must be a direct child of its SwipeRefreshLayout. The refreshing state is not
        // set here, so only the listener's own effects show.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
    }

    /** A WebView's request for the page itself (main frame) or for one of its images or scripts. */
    protected static WebResourceRequest request(String url, boolean mainFrame) {
        // isForMainFrame returns the flag and every other method returns the parsed Uri, so only
        // that method and getUrl can be called.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class},
                (proxy, method, args) -> "isForMainFrame".equals(method.getName()) ? (Object) mainFrame : Uri.parse(url));
    }

    protected static String lastToast() {
        // Null when no toast has been shown in this test.
        return ShadowToast.getTextOfLatestToast();
    }
}
