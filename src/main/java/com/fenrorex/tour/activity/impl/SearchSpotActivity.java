/*
 * Shows the user's past spot searches and opens the matching detail screen, or starts a text
 * search. History is requested from SearchSpotPresenterImpl with the username in the parameters
 * and arrives through showHistory or showHistoryFailed. A tapped row branches on the first four
 * characters of its tid: "8000" opens CitySpotActivity by name, and any other prefix asks the
 * presenter for spot data, which returns through showSpotDetail or showSpotDetailFailed. spotType
 * is the state shared between the row tap and showSpotDetail, which uses it to choose
 * TripDetailActivity or SpotDetailActivity. A typed query launches SearchCitySpotDataActivity and
 * closes this screen instead of waiting for a result.
 */
package com.fenrorex.tour.activity.impl;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrorex.moui.common.applicationServer.CommonApplication;
import com.fenrorex.moui.common.entity.dataBean.SpotBean;
import com.fenrorex.moui.common.simpleListener.SimpleTextWatcher;
import com.fenrorex.moui.common.utils.CommonUtil;
import com.fenrorex.moui.common.utils.EmptyUtils;
import com.fenrorex.moui.common.utils.KeyBoardUtils;
import com.fenrorex.moui.common.utils.SpUtil;
import com.fenrorex.moui.common.utils.UIUtils;
import com.fenrorex.tour.R;
import com.fenrorex.tour.activity.api.AbstractSearchSpotActivity;
import com.fenrorex.tour.adapter.CommonAdapter;
import com.fenrorex.tour.adapter.ViewHolder;
import com.fenrorex.tour.entity.HistoryData;
import com.fenrorex.tour.presenter.impl.SearchSpotPresenterImpl;
import com.fenrorex.tour.util.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchSpotActivity extends AbstractSearchSpotActivity implements View.OnClickListener {



    private EditText spotTv;
    private TextView emptyTv;
    private RecyclerView historyRecycler;
    private ImageView mIvClean;
    private LinearLayout historyView;
    private LinearLayout mLinearlayout;
    /**
     * Longitude then latitude of the current place, sent as the "position" parameter with every
     * spot lookup.
     */
    private List<Double> near;
    private List<HistoryData> mHistorys;
    private CommonAdapter<HistoryData> historyAdapter;
    private TextView mTextViewClear;
    private TextView mTextViewCancel;
    private ImageView mImageViewSearch;
    /**
     * Written by a history-row tap before the presenter call and read in showSpotDetail, so the
     * detail screen matches the row that asked for the data.
     */
    private String spotType;

    @Override
    public int initContextView(Bundle savedInstanceState) {
        return R.layout.activity_search_spot;
    }

    @Override
    public void setupActivityComponent() {
        spotTv = findViewById(R.id.spot_tv);
        historyView = findViewById(R.id.history_view);
        emptyTv = findViewById(R.id.empty_tv);
        historyRecycler = findViewById(R.id.history_recycler);
        mIvClean = findViewById(R.id.iv_clean);
        mTextViewClear = findViewById(R.id.clear_tv);
        mTextViewCancel = findViewById(R.id.cancle_tv);
        mLinearlayout = findViewById(R.id.main);
        mImageViewSearch = findViewById(R.id.iv_search);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        near = new ArrayList<>();
        mHistorys = new ArrayList<>();
        near.add(Double.valueOf(CommonApplication.getPlaceBean().getLongitude()));
        near.add(Double.valueOf(CommonApplication.getPlaceBean().getLatitude()));
        historyRecycler.setLayoutManager(new LinearLayoutManager(this));
        historyAdapter = new CommonAdapter<HistoryData>(this, R.layout.text_item, mHistorys) {
            @Override
            protected void convert(ViewHolder holder, final HistoryData history, int position) {
                // Uses the adapter position: with 2 entries only position 1 hides the divider.
                if (mHistorys != null && position == mHistorys.size() - 1) {
                    holder.setVisible(R.id.tour_module_divider, false);
                } else {
                    holder.setVisible(R.id.tour_module_divider, true);
                }
                holder.setText(R.id.city_tv, history.getName()).
                        setOnClickListener(R.id.city_tv, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                spotTv.setText(history.getName());
                                // The tid must have at least four characters; that prefix selects
                                // which kind of entry the row is.
                                spotType = history.getTid().substring(0, 4);
                                if (spotType.equals("8000")) {//城市景点
                                    startActivity(new Intent(SearchSpotActivity.this, CitySpotActivity.class).
                                            putExtra("data", history.getName()));
                                } else if (spotType.equals("8001")) {
                                    Map<String, Object> params = new HashMap<>();
                                    // For "8001" the prefix is stripped, so tid "80011234" sends
                                    // "1234", and the row's id is passed on to become the "tid"
                                    // extra of TripDetailActivity.
                                    params.put("tid", history.getTid().substring(4));
                                    params.put("position", near);
                                    mPresenter.onGetSpotDataById(params, history.getId());
                                } else {
                                    Map<String, Object> params = new HashMap<>();
                                    // Any other prefix sends the full tid and an empty id;
                                    // showSpotDetail then opens SpotDetailActivity, which does not
                                    // use the id.
                                    params.put("tid", (history.getTid()));
                                    params.put("position", near);
                                    mPresenter.onGetSpotDataById(params, "");
                                }

                            }
                        });
            }
        };
        historyRecycler.setAdapter(historyAdapter);

        initEditTest();
        mIvClean.setOnClickListener(this);
        //点击清除历史搜索
        mTextViewClear.setOnClickListener(this);
        //点击返回
        mTextViewCancel.setOnClickListener(this);
        //点击空白处关闭键盘
        mLinearlayout.setOnClickListener(this);
        mImageViewSearch.setOnClickListener(this);
        // Unlike the map screen, the presenter gets no username; it travels instead in the params
        // map of each history request.
        mPresenter = new SearchSpotPresenterImpl(this);

        getHistoryData();
    }

    /**
     * 显示搜索结果的历史记录
     *
     */
    @Override
    public void showHistory(List<HistoryData> historys) {
        // Only a non-empty list replaces the rows and shows the block; an empty list changes
        // nothing on screen.
        if(EmptyUtils.isNotEmpty(historys) && historys.size()>0){
            historyView.setVisibility(View.VISIBLE);
            emptyTv.setVisibility(View.GONE);
            mHistorys.clear();
            mHistorys.addAll(historys);
            historyAdapter.notifyDataSetChanged();
        }
    }



    @Override
    public void showHistoryFailed() {
        // Failure shows a toast only; the history block keeps its current visibility and rows.
        UIUtils.showToast(getString(R.string.tour_module_no_history_data));
    }


    @Override
    public void showSpotDetail(SpotBean spotBean, String id) {
        // spotType comes from the row tap that requested this data; "8001" rows open the trip
        // detail with the row id, and all others open the spot detail.
        if (spotType.equals("8001")) { //自由行
            startActivity(new Intent(this, TripDetailActivity.class).putExtra("tid", id).putExtra("data", spotBean));
        } else {
            startActivity(new Intent(this, SpotDetailActivity.class).putExtra("data", spotBean));
        }

    }

    @Override
    public void showSpotDetailFailed() {
        UIUtils.showToast(getString(R.string.tour_module_get_sopt_data_failed));
    }

    /**
     * 搜索历史记录
     *
     */
    private void getHistoryData() {
        Map<String, Object> params = new HashMap<>();
        // "userName" carries the logged-in user's name; this load also runs when the field is
        // emptied or an empty query is submitted.
        params.put("userName", loginRes.username);
        mPresenter.onGetHistoryData(params);
    }

    private void initEditTest() {

        spotTv.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Emptying the field, by typing or via iv_clean, reloads history and hides the
                // clear icon.
                if (charSequence.toString().length() > 0) {
                    mIvClean.setVisibility(View.VISIBLE);
                } else {
                    getHistoryData();
                    mIvClean.setVisibility(View.GONE);
                }
            }
        });


        spotTv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Same rule as the map screen: only IME_NULL and IME_ACTION_SEARCH start a search.
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
                        try {
                            if (spotTv.getText().length() <= 0) {
                                KeyBoardUtils.closeKeybord(spotTv, SearchSpotActivity.this);
                                T.showToast(SearchSpotActivity.this, "搜索内容不能为空");
                                getHistoryData();
                                return false;
                            }


                                if (!CommonUtil.getInstance().hasNoActiveNetwork(SearchSpotActivity.this)) {

                                    // The result list is started with launchActivity and this
                                    // screen finishes, so nothing is returned here as it is on the
                                    // map screen.
                                    launchActivity(new Intent(mContext, SearchCitySpotDataActivity.class).
                                            putExtra("data", spotTv.getText().toString()));
                                    finish();

                                } else {
                                    T.showToast(SearchSpotActivity.this, getString(R.string.err_tip4));

                                }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Both branches return false, so the editor action is never reported as
                        // consumed; exceptions are printed and swallowed.
                        return false;

                }
                return false;
            }
        });
        spotTv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    if (spotTv.getText().toString().length() > 0) {
                        mIvClean.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.cancle_tv) {
            finish();
        } else if (id == R.id.clear_tv) {
            // Removes this user's stored history and hides the block; the in-memory list keeps its
            // rows until the next successful load.
            SpUtil.clearHistoryString(this, loginRes.username);
            historyView.setVisibility(View.GONE);
        } else if (id == R.id.iv_clean) {
            spotTv.setText("");
        } else if (id == R.id.main) {
            KeyBoardUtils.closeKeybord(spotTv, this);
        } else if (id == R.id.iv_search) {
            try {
                if (spotTv.getText().length() <= 0) {
                    KeyBoardUtils.closeKeybord(spotTv, SearchSpotActivity.this);
                    T.showToast(SearchSpotActivity.this, "搜索内容不能为空");
                    getHistoryData();
                    return;
                }

                    // Same empty check, network check and launch-then-finish as the editor action,
                    // so the icon and the keyboard start the same search.
                    if (!CommonUtil.getInstance().hasNoActiveNetwork(SearchSpotActivity.this)) {

                        launchActivity(new Intent(mContext, SearchCitySpotDataActivity.class).
                                putExtra("data", spotTv.getText().toString()));
                        finish();

                    } else {
                        T.showToast(SearchSpotActivity.this, getString(R.string.err_tip4));

                    }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }





}
