/*
 * Provides a spot search screen that opens already filled with the term from the "data" extra and
 * searches for it as soon as initData finishes. Each search closes the keyboard, reads the input
 * box and passes a query map to CitySpotDataPresenterImpl. A success builds a fresh
 * CitySpotAdapter from the results, the formatted term, the current position and the login name; a
 * failure shows a message quoting city_name. The text watcher keeps city_name in step with every
 * edit. Leaving by the back key or by cancel returns result code 2 with an empty intent.
 */
package com.fenrorex.tour.activity.impl;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrorex.moui.common.applicationServer.CommonApplication;
import com.fenrorex.moui.common.constant.IConstants;
import com.fenrorex.moui.common.simpleListener.SimpleTextWatcher;
import com.fenrorex.moui.common.utils.CommonUtil;
import com.fenrorex.moui.common.utils.KeyBoardUtils;
import com.fenrorex.tour.R;
import com.fenrorex.tour.activity.api.AbstractCitySpotDataActivity;
import com.fenrorex.tour.adapter.CitySpotAdapter;
import com.fenrorex.tour.entity.CitySpotDataModel;
import com.fenrorex.tour.entity.CityTeam;
import com.fenrorex.tour.presenter.impl.CitySpotDataPresenterImpl;
import com.fenrorex.tour.util.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchCitySpotDataActivity extends AbstractCitySpotDataActivity implements View.OnClickListener {

    private EditText spotTv;//输入框
    private RecyclerView recycler;//列表
    private TextView emptyTv;//空数据
    private ImageView mIvClean;
    private String city_name;//查询城市名称
    private List<CityTeam> city_teams;
    private LayoutInflater layoutInflater;
    /**
     * Holds the current position from CommonApplication, longitude first and latitude second, and
     * is handed to every new adapter.
     */
    private List<Double> near;
    private TextView mTextViewCancel;
    private View mMainContains;
    private ImageView mImageViewSearch;
    private CitySpotAdapter mAdapter;

    /**
     * 初始化布局文件
     */
    @Override
    public int initContextView(Bundle savedInstanceState) {
        return R.layout.activity_city_spot_data;
    }

    @Override
    public void setupActivityComponent() {
        spotTv = (EditText) findViewById(R.id.spot_tv);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        emptyTv = (TextView) findViewById(R.id.empty_tv);
        mIvClean = (ImageView) findViewById(R.id.iv_clean);
        mTextViewCancel = (TextView) findViewById(R.id.cancle_tv);
        mMainContains = findViewById(R.id.main);
        mImageViewSearch = (ImageView) findViewById(R.id.iv_search);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        near = new ArrayList<>();
        near.add(Double.valueOf(CommonApplication.getPlaceBean().getLongitude()));
        near.add(Double.valueOf(CommonApplication.getPlaceBean().getLatitude()));
        // city_name is set directly here because the text watcher is attached only later, in
        // initEditTest, so this setText does not fire it.
        city_name = CommonUtil.formatStr(getIntentData("data"));
        spotTv.setText(city_name);
        // Puts the cursor after the prefilled text so that typing appends to it.
        spotTv.setSelection(spotTv.getText().length());
        city_teams = new ArrayList<>();
        recycler.setLayoutManager(new LinearLayoutManager(SearchCitySpotDataActivity.this));
        layoutInflater = LayoutInflater.from(SearchCitySpotDataActivity.this);
        //初始化输入框
        initEditTest();
        //点击事件
        mTextViewCancel.setOnClickListener(this);
        mIvClean.setOnClickListener(this);
        mMainContains.setOnClickListener(this);
        mImageViewSearch.setOnClickListener(this);
        //注入数据
        mPresenter = new CitySpotDataPresenterImpl(this);
        //请求数据
        searchCitySpotData();
    }

    /**
     * Searches with the box's current text rather than city_name, and closes the keyboard before
     * sending the query.
     */
    private void searchCitySpotData() {
        KeyBoardUtils.closeKeybord(spotTv, this);
        Map<String, Object> params = new HashMap<>();
        params.put("saName", spotTv.getText().toString());
        // areaType is sent as the fixed string "0,1", not as a number; paging uses mPagerIndex and
        // the IConstants.MAX_VALUE page size.
        params.put("areaType", "0,1");
        params.put("curPage", mPagerIndex);
        params.put("pageSize", IConstants.MAX_VALUE);
        mPresenter.onSearchCitySpotData(params);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here. It returns result code 2, the same as the cancel button,
        // and returning true keeps the default back handling from running as well.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Intent intent = new Intent();
                setResult(2, intent);
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSearchCitySpotDataSuccess(List<CitySpotDataModel> mDatas) {
        // A new adapter is built for each result set. It gets the formatted query, the
        // coordinates, the login username and search mode when started for a result.
        mAdapter = new CitySpotAdapter(mContext, mDatas, CommonUtil.formatString(spotTv.getText().toString()), near, loginRes.username, getCallingActivity() != null);
        // Setting the new adapter replaces the previous results entirely rather than merging with
        // them.
        recycler.setAdapter(mAdapter);
        recycler.setVisibility(View.VISIBLE);
        emptyTv.setVisibility(View.GONE);
    }

    @Override
    public void onSearchCitySpotDataFailed() {
        recycler.setVisibility(View.GONE);
        emptyTv.setVisibility(View.VISIBLE);
        // city_name tracks the text watcher, so the message quotes the box's formatted text at
        // failure time. That text can differ from the searched term if the box was edited in the
        // meantime.
        emptyTv.setText(getString(R.string.no_search_str) + "\"" + city_name + "\"" + getString(R.string.other_guide_str));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.cancle_tv) {
            Intent intent = new Intent();
            setResult(2, intent);
            finish();
        } else if (id == R.id.iv_clean) {
            spotTv.setText("");
        } else if (id == R.id.main) {
            KeyBoardUtils.closeKeybord(spotTv, SearchCitySpotDataActivity.this);
        } else if (id == R.id.iv_search) {
            try {
                // Empty input is ignored silently here, with no toast, unlike the city search
                // screen.
                if (spotTv.getText().length() <= 0) {
                    return;
                }
                // The search runs only when a network is active; otherwise a toast is shown.
                // Writing the formatted text back into the box fires the text watcher first, so
                // city_name and the query both use the formatted form.
                if (!CommonUtil.getInstance().hasNoActiveNetwork(SearchCitySpotDataActivity.this)) {
                    spotTv.setText(CommonUtil.formatStr(spotTv.getText().toString()));
                    searchCitySpotData();
                } else {
                    T.showToast(SearchCitySpotDataActivity.this, getString(R.string.err_tip4));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initEditTest() {
        spotTv.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                String text = String.valueOf(charSequence);
                // Every edit reformats the text into city_name, so city_name always holds the box
                // content as formatted text.
                city_name = CommonUtil.formatStr(text);
                //只有当城市名称不是空的时候，才显示清除按钮
                if (text.length() > 0) {
                    mIvClean.setVisibility(View.VISIBLE);
                } else {
                    mIvClean.setVisibility(View.GONE);//控制清除按钮的显示
                }
            }
        });
        spotTv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    try {
                        // As on the city screen, an editor action with a null event searches too.
                            if (spotTv.getText().length() <= 0) {
                                // An empty box returns at once, without a search or a toast.
                                return false;
                            }
                            if (!CommonUtil.getInstance().hasNoActiveNetwork(SearchCitySpotDataActivity.this)) {
                                spotTv.setText(CommonUtil.formatStr(spotTv.getText().toString()));
                                searchCitySpotData();
                            } else {
                                T.showToast(SearchCitySpotDataActivity.this, getString(R.string.err_tip4));
                            }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
        // Regaining focus with text in the box shows the clean button; this listener never hides
        // it.
        spotTv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (spotTv.getText().toString().length() > 0) {
                        mIvClean.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

}
