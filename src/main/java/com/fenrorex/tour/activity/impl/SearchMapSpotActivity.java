/*
 * Lets the user pick a map spot, either from past searches or by typing a query, and hands the
 * chosen spot back to the calling screen as a result. initData builds the history list, binds
 * listeners and asks the presenter for history, which answers through onLoadHistoryDataSuccess or
 * onLoadHistoryDataFailed. A typed query, sent from the keyboard's search action or the search
 * icon, opens SearchCitySpotDataActivity for a result. onActivityResult copies that result's name
 * and two coordinates into a new result and closes this screen. Tapping a history row returns the
 * same three extras directly and also writes the static SearchMapFragment.type.
 */
package com.fenrorex.tour.activity.impl;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrorex.moui.common.applicationServer.CommonApplication;
import com.fenrorex.moui.common.constant.IConstants;
import com.fenrorex.moui.common.simpleListener.SimpleTextWatcher;
import com.fenrorex.moui.common.utils.CommonUtil;
import com.fenrorex.moui.common.utils.EmptyUtils;
import com.fenrorex.moui.common.utils.KeyBoardUtils;
import com.fenrorex.moui.common.utils.SpUtil;
import com.fenrorex.tour.R;
import com.fenrorex.tour.activity.api.AbstaractSearchMapSpotActivity;
import com.fenrorex.tour.adapter.CommonAdapter;
import com.fenrorex.tour.adapter.ViewHolder;
import com.fenrorex.tour.entity.HistoryData;
import com.fenrorex.tour.fragment.impl.SearchMapFragment;
import com.fenrorex.tour.presenter.impl.SearchMapSpotPresenterImpl;
import com.fenrorex.tour.util.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchMapSpotActivity extends AbstaractSearchMapSpotActivity implements View.OnClickListener {




    private EditText spotTv;
    private TextView histTv, emptyTv;
    private RecyclerView historyRecycler;
    private ImageView  mIvClean;
    private List<Double> near;
    private List<HistoryData> mHistorys;
    private CommonAdapter<HistoryData> historyAdapter;
    private LinearLayout historyView;
    private View mMainContains;
    private ImageView mImageViewSearch;
    private TextView mTextViewClear;
    private TextView mTextViewCancel;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a child result of IConstants.RESULT is relayed, and resultCode 2 just closes this
        // screen; any other code, such as the user backing out of the result list, leaves the
        // search screen open.
        if (resultCode== IConstants.RESULT){
            //返回景点的具体数据
            Intent mIntent = new Intent();
            mIntent.putExtra("data", data.getStringExtra("data"));
            //返回经纬度位置
            Log.i("zk",data.getDoubleExtra("data1",0)+"----"+data.getDoubleExtra("data2",0));
            // "data1" and "data2" fall back to 0 when the child did not set them, so a missing
            // coordinate comes back as 0.0.
            mIntent.putExtra("data1", data.getDoubleExtra("data1",0));
            mIntent.putExtra("data2", data.getDoubleExtra("data2",0));
            // The result code and extra keys match what a history-row tap sends, so the caller
            // gets one format whichever path chose the spot.
            setResult(IConstants.RESULT, mIntent);
            finish();
        }else if (resultCode ==2){
            finish();
        }
    }
    @Override
    public int initContextView(Bundle savedInstanceState) {
        return R.layout.activity_search_spot;
    }

    @Override
    public void setupActivityComponent() {
        // Every view used later is looked up from activity_search_spot here; an id absent from
        // that layout would leave its field null.
        spotTv = findViewById(R.id.spot_tv);
        histTv = findViewById(R.id.hist_tv);
        historyView = findViewById(R.id.history_view);
        emptyTv = findViewById(R.id.empty_tv);
        historyRecycler = findViewById(R.id.history_recycler);
        mTextViewClear = findViewById(R.id.clear_tv);
        mTextViewCancel = findViewById(R.id.cancle_tv);
        mIvClean = findViewById(R.id.iv_clean);
        mMainContains = findViewById(R.id.main);
        mImageViewSearch = findViewById(R.id.iv_search);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        near = new ArrayList<>();
        mHistorys = new ArrayList<>();
        // near holds [longitude, latitude] in that order, parsed from the app's current place; a
        // non-numeric string makes Double.valueOf throw NumberFormatException.
        near.add(Double.valueOf(CommonApplication.getPlaceBean().getLongitude()));
        near.add(Double.valueOf(CommonApplication.getPlaceBean().getLatitude()));

        historyRecycler.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built over mHistorys itself, so later clear/addAll plus
        // notifyDataSetChanged refreshes the rows without a new adapter.
        historyAdapter = new CommonAdapter<HistoryData>(this, R.layout.text_item, mHistorys) {
            @Override
            protected void convert(ViewHolder holder, final HistoryData history, int position) {
                // The divider is hidden under the last row only: with 3 entries, layout position 2
                // hides it and positions 0 and 1 show it.
                if (mHistorys.size() - 1 == holder.getLayoutPosition()) {
                    holder.setVisible(R.id.tour_module_divider, false);
                } else {
                    holder.setVisible(R.id.tour_module_divider, true);
                }
                holder.setText(R.id.city_tv, history.getName()).
                        setOnClickListener(R.id.city_tv, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                spotTv.setText(history.getName());
                                Intent mIntent = new Intent();
                                // type is a static field of SearchMapFragment, so the value set
                                // here stays visible to that class after this activity finishes.
                                SearchMapFragment.type = history.getType();
                                mIntent.putExtra("data", history.getSeleName());
                                // History entries keep the longitude in their latitude field (both
                                // kinds, see CitySpotAdapter), so "data1" gets the longitude.
                                mIntent.putExtra("data1", history.getLatitude());
                                mIntent.putExtra("data2", history.getLongitude());
                                setResult(IConstants.RESULT, mIntent);
                                finish();
                            }
                        });
            }
        };
        historyRecycler.setAdapter(historyAdapter);
        initEditTest();
        //点击清除历史搜索
        mTextViewClear.setOnClickListener(this);
        //点击返回
        mTextViewCancel.setOnClickListener(this);
        //清除按钮
        mIvClean.setOnClickListener(this);
        //点击屏幕空白处，关闭键盘
        mMainContains.setOnClickListener(this);
        mImageViewSearch.setOnClickListener(this);
        // The presenter is given the logged-in username; it must exist before any history load,
        // including the first one on the next line, which sends an empty parameter map.
        mPresenter = new SearchMapSpotPresenterImpl(this,loginRes.username);
        mPresenter.onLoadHistoryData(new HashMap<String, Object>());

    }


    /**
     * 显示搜索结果的历史记录
     *
     */
    @Override
    public void onLoadHistoryDataSuccess(List<HistoryData> historys) {
        // Only a non-empty list replaces the rows; an empty list leaves the current rows and view
        // visibility unchanged.
        if(EmptyUtils.isNotEmpty(historys) && historys.size()>0){
            historyView.setVisibility(View.VISIBLE);
            emptyTv.setVisibility(View.GONE);
            // Clearing and refilling keeps the same list instance the adapter was built on.
            mHistorys.clear();
            mHistorys.addAll(historys);
            historyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadHistoryDataFailed() {
        // Failure hides the whole history block but leaves mHistorys and the adapter's rows as
        // they are.
        historyView.setVisibility(View.GONE);
    }



    private void initEditTest() {

        spotTv.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                // Non-empty text shows the clear icon; once the text becomes empty, including
                // after iv_clean sets "", history is reloaded and the icon hidden.
                if (String.valueOf(charSequence).length() > 0) {
                    mIvClean.setVisibility(View.VISIBLE);
                } else {
                    mPresenter.onLoadHistoryData(new HashMap<String, Object>());
                    mIvClean.setVisibility(View.GONE);
                }
            }

        });

        spotTv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Only IME_NULL and IME_ACTION_SEARCH are handled, also with the null KeyEvent that a
                // soft keyboard sends.
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
                        try {
                            // Empty query: close the keyboard, toast, reload history, and return
                            // false so the editor action is not reported as consumed.
                            if (spotTv.getText().length() <= 0) {
                                KeyBoardUtils.closeKeybord(spotTv, SearchMapSpotActivity.this);
                                T.showToast(SearchMapSpotActivity.this, "搜索内容不能为空");
                                mPresenter.onLoadHistoryData(new HashMap<String, Object>());
                                return false;
                            }

                                // A search starts only when hasNoActiveNetwork reports false; the
                                // child is started with IConstants.REQUEST and its answer arrives
                                // in onActivityResult.
                                if (!CommonUtil.getInstance().hasNoActiveNetwork(SearchMapSpotActivity.this)) {
                                    Intent intent = new Intent(SearchMapSpotActivity.this, SearchCitySpotDataActivity.class).
                                            putExtra("data", spotTv.getText().toString());
                                    startActivityForResult(intent, IConstants.REQUEST);
                                } else {
                                    T.showToast(SearchMapSpotActivity.this, getString(R.string.err_tip4));

                                }

                        } catch (Exception e) {
                            // Any exception from the network check or the launch is printed and
                            // swallowed, leaving the screen as it was.
                            e.printStackTrace();
                        }

                        // Both branches return false, so the editor action is never reported as
                        // consumed.
                        return false;

                }
                return false;
            }
        });
        // Regaining focus re-shows the clear icon if text is present; losing focus does not hide
        // it.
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
            // Stored history for this user is removed and the block hidden; mHistorys and the
            // adapter keep their rows until the next successful load.
            SpUtil.clearHistoryString(this, "" + loginRes.username);
            historyView.setVisibility(View.GONE);
        } else if (id == R.id.iv_clean) {
            spotTv.setText("");
        } else if (id == R.id.main) {
            KeyBoardUtils.closeKeybord(spotTv, this);
        } else if (id == R.id.iv_search) {
            // Same empty check, network check and launch for a result as the editor action, so
            // both search triggers behave alike.
            try {
                if (spotTv.getText().length() <= 0) {
                    KeyBoardUtils.closeKeybord(spotTv, SearchMapSpotActivity.this);
                    T.showToast(SearchMapSpotActivity.this, "搜索内容不能为空");
                    mPresenter.onLoadHistoryData(new HashMap<String, Object>());
                    return;
                }

                    if (!CommonUtil.getInstance().hasNoActiveNetwork(SearchMapSpotActivity.this)) {
                        Intent intent = new Intent(SearchMapSpotActivity.this, SearchCitySpotDataActivity.class).
                                putExtra("data", spotTv.getText().toString());
                        startActivityForResult(intent, IConstants.REQUEST);
                    } else {
                        T.showToast(SearchMapSpotActivity.this, getString(R.string.err_tip4));
                    }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The keyboard is closed on every window focus change, gained or lost, including when the
        // screen first appears.
        KeyBoardUtils.closeKeybord(spotTv, this);


    }
}
