/*
 * Shows one detail entry from the fragment arguments: "nickname" goes to the header text, and
 * "data" either loads in a WebView or is shown as plain text. onCreateView inflates the layout
 * into mView. onActivityCreated then looks up the child views and applies the arguments, in that
 * order. The inner WebView client keeps link navigation inside the WebView and records main-frame
 * load errors in mLoadEorror. When a page finishes, it either restyles and fades the page in, or
 * hides the WebView and shows a fallback title view.
 */
package com.fenrorex.tour.fragment.impl;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fenrorex.tour.R;
import com.fenrorex.tour.util.WebViewUtils;

public class DetailsFragment extends  Fragment  {
    private WebView mWebView;
    private TextView mTextViewHead;
    private TextView mTextViewContent;
    private View mTextViewTitle;
    private View mView;
    private String title;
    private String url;
    private NestedScrollView mTextContains;
    private boolean mLoadEorror;

    /**
     * The bundle must hold the "data" and "nickname" strings read later by initData, which reads
     * getArguments without a null check.
     */
    public static  DetailsFragment newInstance(Bundle bundle){
        DetailsFragment detailsFragment = new DetailsFragment();
        detailsFragment.setArguments(bundle);
        return detailsFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,  @Nullable Bundle savedInstanceState) {
        WebViewUtils.hookWebView();
        // Inflated without a parent, so the root's layout params are not resolved against the
        // container. The view is kept in mView for initView to search.
        mView = inflater.inflate(R.layout.tour_module_trip_details_fragment_details_layout,null);
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run before initData, because initData writes into the views it looks up.
        initView();
        initData();
    }

    @SuppressLint("WrongViewCast")
    private void initView() {
        mWebView = mView.findViewById(R.id.tour_module_webview);
        mTextViewTitle = mView.findViewById(R.id.tour_module_tour_title_textview);
        mTextViewHead = mView.findViewById(R.id.header_title);
        mTextViewContent = mView.findViewById(R.id.tour_module_tour_content_textview);
        mTextContains = mView.findViewById(R.id.tour_module_trip_text_contains);
        View headlayout = mView.findViewById(R.id.tour_module_trip_content_details_head_layout);
        // Hidden for every instance of this fragment.
        headlayout.setVisibility(View.GONE);
    }

    private void initData() {
        Bundle bundle = getArguments();
        url = bundle.getString("data");
        title = bundle.getString("nickname");
        mTextViewHead.setText(title);
        // JavaScript must be on for the javascript: URL in onPageFinished to restyle the page.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Set before any loadUrl, so the first page already has error tracking and finish
        // handling.
        mWebView.setWebViewClient(new CustomWebViewClient());
        // Missing or empty "data" leaves the web view and text area as the layout defines them.
        if(TextUtils.isEmpty(url)) return;
        // "data" holds either a page address or plain text to show directly
        if(url.startsWith("http")) {
            mWebView.loadUrl(url);
        } else {
            mTextContains.setVisibility(View.VISIBLE);
            mTextViewContent.setText(url);
            // Fades the text in by animating alpha to 1 over 1000 ms.
            mTextViewContent.animate().setDuration(1000).alpha(1).start();
        }

    }

    /**
     * Each callback reads or writes fragment fields, so one client instance tracks error state for
     * the whole fragment.
     */
    private class CustomWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Any earlier main-frame error from onReceivedError or onReceivedHttpError switches to
            // the fallback title; the flag is never reset, so later pages also fall back.
            if(!mLoadEorror) {
                // dark page background and light text colour
                view.loadUrl("javascript:(function(){document.body.style.backgroundColor = '#1f2226';" +
                        "document.getElementsByTagName('body')[0].style.color='#c0c0c0'})()");
                // Made visible first so the one-second fade to full alpha can be seen.
                view.setVisibility(View.VISIBLE);
                view.animate().setDuration(1000).alpha(1).start();
            } else {
                // Swaps the page for the title view whenever a main-frame error was recorded.
                mTextViewTitle.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // A failed image or script leaves the page itself shown.
            if (request.isForMainFrame()) {
                mLoadEorror = true;
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            // An HTTP error status, such as 404, on the main page counts the same as a network
            // failure.
            if (request.isForMainFrame()) {
                mLoadEorror = true;
            }
        }
    }
}
