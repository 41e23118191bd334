/*
 * Collects feedback text for the category passed as "data" and sends it through FeedPresenterImpl.
 * initData picks the title from the category and creates the presenter. The submit click checks
 * the text and builds the request, and the presenter answers with onSubmiteFeedSuccess or
 * onSubmiteFeedFailed.
 */
package com.fenrorex.tour.activity.impl;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.fenrorex.tour.R;
import com.fenrorex.tour.activity.api.AbstractFeedActivity;
import com.fenrorex.tour.presenter.impl.FeedPresenterImpl;
import com.fenrorex.tour.util.T;

import java.util.HashMap;
import java.util.Map;

/**
 * Feedback form for one category ("data": "11" map, "21" narration, "31" function, "7" other),
 * sent with the signed-in user.
 */
public class FeedActivity extends AbstractFeedActivity implements View.OnClickListener {

    private EditText contentEt;
    private String type;

    @Override
    public int initContextView(Bundle savedInstanceState) {
        return R.layout.activity_feed;
    }

    @Override
    public void setupActivityComponent() {
        contentEt = (EditText) findViewById(R.id.feed_content_et);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        type = getIntentData("data");
        setTitle(getString(titleOf(type)), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.feed_submit_tv).setOnClickListener(this);
        mPresenter = new FeedPresenterImpl(this);
    }

    /**
     * Unknown categories, null included, fall back to the other-feedback title; "7" gets that
     * title the same way, since it has no branch of its own.
     */
    private int titleOf(String type) {
        if ("11".equals(type)) {
            return R.string.feed_map_title_str;
        } else if ("21".equals(type)) {
            return R.string.feed_record_title_str;
        } else if ("31".equals(type)) {
            return R.string.feed_function_title_str;
        }
        return R.string.feed_other_title_str;
    }

    @Override
    public void onClick(View view) {
        // Trimmed, so whitespace alone counts as empty and is never sent.
        String content = contentEt.getText().toString().trim();
        if (content.length() == 0) {
            T.showToast(this, getString(R.string.feed_empty_str));
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("content", content);
        // loginRes is inherited from the base activity; the type goes out as the raw string from
        // the intent.
        params.put("userName", loginRes.username);
        mPresenter.onSubmiteFeed(params);
    }

    @Override
    public void onSubmiteFeedSuccess() {
        T.showToast(this, getString(R.string.feed_success_str));
        // Closes only on success; on failure the screen stays open with the typed text so the user
        // can send again.
        finish();
    }

    @Override
    public void onSubmiteFeedFailed() {
        T.showToast(this, getString(R.string.feed_failed_str));
    }
}
