/*
 * Shows a web page in a WebView, taking the URL from the "data" intent extra and the header title
 * from the "nickname" extra. JavaScript is enabled, and CustomWebViewClient keeps every navigation
 * inside this WebView, showing the loading indicator when each page starts. When a page finishes,
 * the client either hides the WebView and shows the failure view, or restyles the page dark and
 * fades it in. The error flag is written only by the two error callbacks and read only in
 * onPageFinished, so an error reported after a page's finish callback shows only when the next
 * page finishes.
 */
package com.fenrorex.tour.activity.impl;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fenrorex.moui.common.acitivity.MVPActivity;
import com.fenrorex.moui.common.mvp.IPresenter;
import com.fenrorex.tour.R;
import com.fenrorex.tour.util.WebViewUtils;

public class TourContentActivity extends MVPActivity<IPresenter> {


    private WebView mWebView;
    private String url;
    /**
     * Set by either error callback for the page itself (not its images or scripts) and never
     * cleared, so one failed page keeps the error view for every later page in this activity.
     */
    private boolean mLoadEorror;
    private TextView mTextViewHead;
    private View mTextViewLoadFailed;
    private String title;

    @Override
    public int initContextView(Bundle bundle) {
        WebViewUtils.hookWebView();
        return R.layout.tour_module_tour_content_layout;
    }


    @Override
    public void setupActivityComponent() {
        mWebView = (WebView) findViewById(R.id.tour_module_webview);
        // This is the view made visible when the main page fails, whatever its id suggests;
        // onPageFinished switches between it and the WebView.
        mTextViewLoadFailed = findViewById(R.id.tour_module_tour_title_textview);
        mTextViewHead = findViewById(R.id.header_title);
    }

    @Override
    public void initData(Bundle bundle) {
        url = getIntent().getStringExtra("data");
        title = getIntent().getStringExtra("nickname");
        mTextViewHead.setText(title);
        // Loading the javascript: URL in onPageFinished only runs script while JavaScript is
        // enabled.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new CustomWebViewClient());
        mWebView.loadUrl(url);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private class CustomWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }


        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showLoading();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (mLoadEorror) {
                view.setVisibility(View.GONE);
                mTextViewLoadFailed.setVisibility(View.VISIBLE);

            } else {
                // The injected script sets the body background to black and the text to #c0c0c0
                // after the page has loaded, then the view is animated to full opacity over 1000
                // ms.
                view.loadUrl("javascript:(function(){document.body.style.backgroundColor = '#000000';"
                        + "document.getElementsByTagName('body')[0].style.color='#c0c0c0'})()");
                view.animate().alpha(1).setDuration(1000).start();
            }
            hideLoading();
        }


        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // The OR-assignment means only main-frame failures set the flag, and a later
            // successful or subresource request can never clear it.
            mLoadEorror |= request.isForMainFrame();
        }


        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            mLoadEorror |= request.isForMainFrame();
        }


    }
}
