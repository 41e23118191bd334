package com.fenrorex.tour;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fenrorex.tour.activity.impl.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web page a home banner opens (WebViewActivity). */
public class WebPageTest extends TourTestBase {

    private static final String URL = "http://www.tour.example/summary/sahz01.html";
    private static final String TITLE = "西湖十景 漫游指南";
    /**
     * The asset page the screen loads instead of the banner's URL when there is no network.
     */
    private static final String OFFLINE = "file:///android_asset/error/errorPageWifi.html";

    // The banner's page opens with its title in the header and for the page's script, loads its URL,
    // and gives the screen to the page (its own header) once loaded.
    @Test
    public void pageShowsWithItsTitle() {
        WebViewActivity screen = open();
        WebView web = screen.findViewById(R.id.webView);
        assertEquals(TITLE, ((TextView) screen.findViewById(R.id.header_title)).getText().toString());
        assertTrue(screen.findViewById(R.id.head_view).isShown());
        assertTrue(web.isShown());
        assertFalse(screen.findViewById(R.id.empty_tv).isShown());
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        // The screen registers itself as the script bridge named "android" and hands the title
        // through it.
        assertEquals(TITLE, ((WebViewActivity) shadowOf(web).getJavascriptInterface("android")).getTitleStr());

        // Robolectric's WebView loads nothing, so the finished load is reported by hand.
        shadowOf(web).getWebViewClient().onPageFinished(web, URL);
        assertEquals(View.GONE, screen.findViewById(R.id.head_view).getVisibility());
    }

    // Without a network the offline page is loaded instead, and the user is told.
    @Test
    public void offlineShowsTheOfflinePage() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the device counts as offline when the screen opens.
        shadowOf(cm).setActiveNetworkInfo(null);
        WebViewActivity screen = open();
        WebView web = screen.findViewById(R.id.webView);
        assertEquals(OFFLINE, shadowOf(web).getLastLoadedUrl());
        // Polled rather than asserted at once, since the toast may come from work posted after
        // setup.
        waitFor("the no-network toast", () -> "网络不可用，请检查网络设置".equals(lastToast()));
        assertEquals(TITLE, ((TextView) screen.findViewById(R.id.header_title)).getText().toString());
    }

    // A link to the page's own site loads here, or the offline page without a network; another
    // site's link opens in the browser, away from the page's bridge; a failed image leaves the page shown.
    @Test
    public void linksAndFailedImages() {
        WebViewActivity screen = open();
        WebView web = screen.findViewById(R.id.webView);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A failed image is not a main-frame request and must leave the banner's page loaded.
        client.onReceivedError(web, request("http://www.tour.example/img/1.png", false), null);
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(web, "http://www.example.org/"));
        // Reading the started intent consumes it; the page itself must not change.
        assertEquals(Intent.ACTION_VIEW, shadowOf(screen).getNextStartedActivity().getAction());
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        String other = "http://www.tour.example/summary/sabj01.html";
        // Only the load is checked here, not the method's return value.
        client.shouldOverrideUrlLoading(web, other);
        assertEquals(other, shadowOf(web).getLastLoadedUrl());
        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Going offline after the screen opened shows that the network is checked again for each
        // link.
        shadowOf(cm).setActiveNetworkInfo(null);
        client.shouldOverrideUrlLoading(web, URL);
        assertEquals(OFFLINE, shadowOf(web).getLastLoadedUrl());
    }

    private static WebViewActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("data", URL).putExtra("nickname", TITLE);
        // setup() runs the screen through create, start, resume and becoming visible.
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }
}
