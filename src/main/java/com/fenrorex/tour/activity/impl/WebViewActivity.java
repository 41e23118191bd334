/*
 * Hosts one WebView that loads the page URL from the intent extra "data", titled from the extra
 * "nickname". It switches to a bundled offline error page whenever the network check fails or a
 * main-frame load errors. The activity registers itself as the script object "android", so page
 * script can close the screen, read the title and ask for a reload. Those calls arrive off the UI
 * thread, which is why refresh posts to the WebView. The url field is shared state that initData,
 * onActivityResult, refresh and the same-host check in shouldOverrideUrlLoading all read or
 * replace, while the title decides whether the header view is shown.
 */
package com.fenrorex.tour.activity.impl;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fenrorex.logger.Logger;
import com.fenrorex.moui.common.acitivity.MVPActivity;
import com.fenrorex.moui.common.mvp.IPresenter;
import com.fenrorex.moui.common.utils.EmptyUtils;
import com.fenrorex.moui.common.utils.NetUtils;
import com.fenrorex.tour.R;
import com.fenrorex.tour.util.WebViewUtils;

public class WebViewActivity extends MVPActivity<IPresenter> {
    /**
     * Set to null in onDestroy once destroyed, which is what the null check there tests.
     */
    WebView mWebview;
    TextView emptyTv;
    /**
     * Current page address; a result with code 1 replaces it, and after that refresh and the
     * same-host link check use the new value.
     */
    private String url;
    /**
     * Compared against string resources to choose header visibility in onPageFinished and the
     * early exit in initData.
     */
    private String title;


    /**
     * Reachable from page script as a method of the "android" object, so the page itself can close
     * this screen.
     */
    @JavascriptInterface
    public void htmlFinish(){
        Log.i("zk","finish");
        finish();
    }

    @JavascriptInterface
    public String startFunction() {//供js调用，返回当前用户的monoid
        return loginRes.monoid;
    }

    @JavascriptInterface
    public String getTitleStr(){
        return title;
    }


    /**
     * Bridge calls run on the WebView's script thread rather than the UI thread, so the load is
     * posted to the WebView. When offline it shows the error page, and skips that load when the
     * error page is already showing.
     */
    @JavascriptInterface
    public void refresh() {
        mWebview.post(new Runnable() {
            @Override
            public void run() {
                if (NetUtils.isConnectedAndToast(WebViewActivity.this)) {
                    mWebview.loadUrl(url);
                }else {
                    if (!mWebview.getUrl().equals("file:///android_asset/error/errorPageWifi.html"))
                        mWebview.loadUrl("file:///android_asset/error/errorPageWifi.html");
                }
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With history present, back either closes the activity on the two matched page kinds or
        // steps back one page; without history the default key handling applies.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebview.canGoBack()) { // 表示按返回键时的操作
            Log.i("zk",mWebview.getUrl());
            // Pages whose URL contains either fragment end the activity instead of navigating back
            // into earlier pages.
            if (EmptyUtils.isNotEmpty(mWebview.getUrl()) && (mWebview.getUrl().trim().contains("traval/createPage?opt")||mWebview.getUrl().trim().contains("currentTravalPage"))){
                finish();
            }else {
                mWebview.goBack();// 后退
            }
            return true;// 已处理
        }
        return super.onKeyDown(keyCode, event);

    }


    @Override
    protected void onDestroy() {
        if (mWebview != null) {
            // Blanks the content and history, then detaches the view from its parent before
            // destroy, because a WebView is meant to be removed from the view hierarchy before it
            // is destroyed.
            mWebview.loadDataWithBaseURL(null,"","text/html","utf-8",null);
            mWebview.clearHistory();

            ((ViewGroup)mWebview.getParent()).removeView(mWebview);
            mWebview.destroy();
            mWebview = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 is handled: it rebuilds url with the group id from the returned
        // "data" extra, so that extra must be present. It then loads the new page, or the offline
        // page without a connection, and other codes leave the page unchanged.
        switch (resultCode){
            case 1://修改URL并重新加载
                url = "https://www.tour-web.example/mono-biz-web/traval/2.0/currentTravalPage?groupId="+data.getStringExtra("data");

                Log.i("zk",url);
                if (NetUtils.isConnectedAndToast(this)){
                    mWebview.loadUrl(url);
                }else {
                    mWebview.loadUrl("file:///android_asset/error/errorPageWifi.html");
                }
                break;
        }
    }

    @Override
    public int initContextView(Bundle savedInstanceState) {
        // WebViewUtils.hookWebView runs before the layout id is returned, ahead of any WebView use
        // in setupActivityComponent and initData.
        WebViewUtils.hookWebView();
        return R.layout.activity_web_view;
    }

    @Override
    public void setupActivityComponent() {
        mWebview = (WebView) findViewById(R.id.webView);
        emptyTv = (TextView) findViewById(R.id.empty_tv);

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        url  = getIntentData("data");

        // A blank or whitespace-only url hides the WebView and shows the empty text; the steps
        // below still run unless the title equals spot_sum_str.
        if (EmptyUtils.isEmpty(url) || url.trim().length() == 0){
            mWebview.setVisibility(View.GONE);
            emptyTv.setVisibility(View.VISIBLE);
        }
        title = getIntentData("nickname");
        setTitle(title);
        if (title.trim().equals(getString(R.string.spot_sum_str))){
            // For the spot_sum_str title an empty url stops here, so no settings, page load or
            // client are set up.
            if (EmptyUtils.isEmpty(url) || url.trim().length() == 0){
                emptyTv.setVisibility(View.VISIBLE);
                return;
            }else {
                emptyTv.setVisibility(View.GONE);
            }
        }
        if (title.trim().equals(getString(R.string.g6)) && EmptyUtils.isNotEmpty(findViewById(R.id.head_view))){
            findViewById(R.id.head_view).setVisibility(View.GONE);
        }


        // Settings come before the first loadUrl so JavaScript and the "android" bridge are in
        // place for the first page.
        initWebviewSeting();
        if (!NetUtils.isConnectedAndToast(this)){
            if (title.trim().equals(getString(R.string.spot_sum_str)))
            findViewById(R.id.head_view).setVisibility(View.GONE);
            mWebview.loadUrl("file:///android_asset/error/errorPageWifi.html");
        }else {
            mWebview.loadUrl(url);
            Logger.i(url);
        }
        // Replaces the plain client installed in initWebviewSeting, so this one handles link
        // clicks, page-finished and error callbacks.
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Another site's page would reach the "android" bridge, so it opens in the browser.
                if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(WebViewActivity.this.url).getHost())) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else if (NetUtils.isConnectedAndToast(WebViewActivity.this)){
                    // Same-host links stay in this WebView under the same connectivity check as
                    // the first load; returning true keeps the WebView from loading the URL on its
                    // own.
                    view.loadUrl(url);
                }else {
                    view.loadUrl("file:///android_asset/error/errorPageWifi.html");
                }

                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon){

            }
            @Override
            public void onPageFinished(WebView view, String url) {
                dimissProgressDialog();
                Log.i("zk",url);
                // The header shows only for the spot_sum_str title on a real page; every other
                // title, and the offline page, hide it.
                if (title.trim().equals(getString(R.string.spot_sum_str))&& !url.equals("file:///android_asset/error/errorPageWifi.html")){
                    findViewById(R.id.head_view).setVisibility(View.VISIBLE);
                }else {
                    findViewById(R.id.head_view).setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures switch to the offline page; a failing image or script
                // leaves the current page in place.
                if (request.isForMainFrame()) {
                    view.loadUrl("file:///android_asset/error/errorPageWifi.html");
                }
            }
        });
    }

    private void initWebviewSeting() {
        WebSettings settings = mWebview.getSettings();
        // JavaScript is required for the bridge methods above; caching is off in both the cache
        // mode and the app cache, so each load goes to the network.
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        settings.setAppCacheEnabled(false);// 不启用缓存模式
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);// 支持viewport宽度设置
        mWebview.setWebViewClient(new WebViewClient());// 覆盖默认的调用系统浏览器加载页面，使页面再本WebView中加载
        // Registers this activity as "android", making each @JavascriptInterface method here
        // callable from page script.
        mWebview.addJavascriptInterface(this, "android");//注册js监听
    }

}
