/*
 * Provides a city search screen. The user types a name and submits it with the keyboard search
 * action or the search icon, which stores the text in city_name and asks
 * SearchCityDataPresenterImpl for matches through requestData. The presenter answers through one
 * of two callbacks. onSearchCityDataSuccess copies the results into the data list that both the
 * adapter's convert and the item click listener read. onSearchCityDataFailed shows a message
 * quoting city_name. Tapping a result opens CitySpotActivity with the chosen name, area type and
 * popular mark as string extras.
 */
package com.fenrorex.tour.activity.impl;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrorex.moui.common.constant.IConstants;
import com.fenrorex.moui.common.simpleListener.SimpleTextWatcher;
import com.fenrorex.moui.common.utils.CommonUtil;
import com.fenrorex.moui.common.utils.KeyBoardUtils;
import com.fenrorex.tour.R;
import com.fenrorex.tour.activity.api.AbstaractSearchCityDataActivity;
import com.fenrorex.tour.adapter.CommonAdapter;
import com.fenrorex.tour.adapter.MultiItemTypeAdapter;
import com.fenrorex.tour.adapter.ViewHolder;
import com.fenrorex.tour.entity.CityBean;
import com.fenrorex.tour.presenter.impl.SearchCityDataPresenterImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchCityDataActivity extends AbstaractSearchCityDataActivity implements View.OnClickListener {
    private EditText spotTv;//输入框
    private TextView cancleTv;
    private RecyclerView recycler;//列表
    private TextView emptyTv;//空数据
    private ImageView mIvClean;
    private String city_name;//查询城市名称

    @Override
    public int initContextView(Bundle savedInstanceState) {
        // Supplies the layout resource that the views looked up in setupActivityComponent come
        // from.
        return R.layout.activity_search_city_data;

    }

    @Override
    public void setupActivityComponent() {
        spotTv = (EditText)findViewById(R.id.spot_tv);
        spotTv.setHint(getString(R.string.search_city_str));
        cancleTv = (TextView)findViewById(R.id.cancle_tv);
        recycler = (RecyclerView)findViewById(R.id.recycler);
        emptyTv = (TextView)findViewById(R.id.empty_tv);
        mIvClean = (ImageView)findViewById(R.id.iv_clean);
        // mMainContains and mImageViewSearch are declared further down but are assigned here with
        // the other views, because initData attaches listeners to all of them.
        mMainContains = findViewById(R.id.main);
        mImageViewSearch=(ImageView)findViewById(R.id.iv_search);
    }

    /**
     * 城市列表
     */
    private List<CityBean> data;
    /**
     * The adapter is declared raw, so its item type comes only from the anonymous subclass built
     * in initData.
     */
    private CommonAdapter commonAdapter;
    private Integer areaType;
    private View mMainContains;
    private ImageView mImageViewSearch;
    private View mT;

    @Override
    public void initData(Bundle savedInstanceState) {
        // areaType comes from the "data1" int extra and defaults to 0 when that extra is absent.
        areaType=getIntent().getIntExtra("data1",0);
        spotTv.setText(city_name);
        // The list is created empty here and never reassigned, so the adapter, convert and the
        // click listener all keep working on this one list.
        data=new ArrayList<>();
        commonAdapter = new CommonAdapter<CityBean>(SearchCityDataActivity.this,R.layout.text_item, data) {
            @Override
            protected void convert(ViewHolder holder, CityBean cityBean, int position) {
                // Rows with area type 0 show the city name; any other value shows the country
                // name.
                holder.setText(R.id.city_tv,(cityBean.getAreaType()==0?cityBean.getCityName():cityBean.getCountryName()));
                // Only the last row hides its divider: with 3 results, position 2 hides it. The
                // else branch is needed because a recycled holder may arrive with its divider
                // already hidden.
                if (position==data.size()-1){
                    holder.setVisible(R.id.tour_module_divider,false);
                }else {
                    holder.setVisible(R.id.tour_module_divider,true);
                }
            }
        };
        recycler.setLayoutManager(new LinearLayoutManager(SearchCityDataActivity.this));
        recycler.setAdapter(commonAdapter);
        //点击事件
        commonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Every extra is a string. The label uses the same 0-means-city rule as convert,
                // and the int area type becomes text such as "0".
                Map<String ,String > params=new HashMap<>();
                params.put("data",data.get(position).getAreaType()==0?data.get(position).getCityName():data.get(position).getCountryName());
                params.put("data1",data.get(position).getAreaType()+"");
                params.put("data2",data.get(position).getPopularMark());
                launchActivityWithParams(CitySpotActivity.class,params);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });
        //初始化输入框
        initEditTest();
        //点击事件
        cancleTv.setOnClickListener(this);
        mIvClean.setOnClickListener(this);
        mMainContains.setOnClickListener(this);
        mImageViewSearch.setOnClickListener(this);
        //注入数据
        mPresenter = new SearchCityDataPresenterImpl(this);
    }

    /**
     * 设置输入框搜索
     */
    private void initEditTest() {
        // Only an emptied box hides the list and the empty message. Typing text just shows the
        // clean button and leaves earlier results on screen.
        spotTv.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                //只有当城市名称不是空的时候，才显示清除按钮
                if (charSequence.toString().length()>0){
                    mIvClean.setVisibility(View.VISIBLE);
                }else {
                    recycler.setVisibility(View.GONE);//控制是否显示recyclerview
                    emptyTv.setVisibility(View.GONE);//控制空数据的显示
                    mIvClean.setVisibility(View.GONE);//控制清除按钮的显示
                }
            }
        });
        spotTv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Some soft keyboards send IME_ACTION_SEARCH with a null event; it searches too.
                        try {
                            // Empty input never searches: the keyboard is closed and a toast is
                            // shown instead. city_name changes only on a real search, so the
                            // failure message quotes the submitted term.
                            if(spotTv.getText().length()>0){
                                city_name=spotTv.getText().toString();
                                requestData();
                            }else {
                                KeyBoardUtils.closeKeybord(spotTv, SearchCityDataActivity.this);
                                com.fenrorex.tour.util.T.showToast(SearchCityDataActivity.this, "搜索内容不能为空");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                }
                // Returning false reports the action as not consumed, so the editor's default
                // handling still follows.
                return false;
            }
        });
        // This listener only shows the clean button when focus returns; hiding it is left to the
        // text watcher.
        spotTv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    if (spotTv.getText().toString().length()>0){
                        mIvClean.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * 搜索城市列表
     */
    private void requestData() {
        // The query is built from city_name, not the live box text, with the page index from
        // mPagerIndex and the page size from IConstants.MAX_VALUE. The answer arrives through one
        // of the two callbacks below.
        Map<String ,Object> params=new HashMap<>();
        params.put("cityName", CommonUtil.formatString(city_name));
        params.put("curPage",mPagerIndex);
        params.put("pageSize",IConstants.MAX_VALUE);
        mPresenter.onSearchCityData(params);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Cancel closes the screen. iv_clean empties the box, which fires the text watcher and
        // hides the list. Tapping the background closes the keyboard.
        if (id == R.id.cancle_tv) {
            finish();
        } else if (id == R.id.iv_clean) {
            spotTv.setText("");
        } else if (id == R.id.main) {
            KeyBoardUtils.closeKeybord(spotTv, SearchCityDataActivity.this);
        } else if (id == R.id.iv_search) {
            try {
                // This mirrors the editor action, except that the empty-input toast text comes
                // from a string resource.
                if (spotTv.getText().length()>0){
                    city_name=spotTv.getText().toString();
                    requestData();
                }else {
                    KeyBoardUtils.closeKeybord(spotTv, SearchCityDataActivity.this);
                    com.fenrorex.tour.util.T.showToast(SearchCityDataActivity.this, getString(R.string.empty_str));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSearchCityDataSuccess(List<CityBean> data) {
        // A null or empty result goes down the failure path, so the user sees the no-result
        // message instead of a blank list.
        if (data==null||data.size()==0){
            onSearchCityDataFailed();
            return;
        }
        recycler.setVisibility(View.VISIBLE);
        emptyTv.setVisibility(View.GONE);
        // The field list is refilled in place rather than reassigned, because convert and
        // onItemClick read this.data by position and the adapter was built on that same list.
        this.data.clear();
        this.data.addAll(data);
        commonAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSearchCityDataFailed() {
        recycler.setVisibility(View.GONE);
        // The message is the no-result string, then city_name in double quotes, then the guide
        // string, e.g. prefix"term"suffix.
        emptyTv.setText(getString(R.string.no_search_str)+"\""+city_name+"\""+getString(R.string.other_guide_str));
        emptyTv.setVisibility(View.VISIBLE);
    }
}
