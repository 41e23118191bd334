/*
 * Fills a city picker from two presenter requests sent one after the other. initData sends the
 * domestic query (areaType 0), and either domestic callback then sends the international query
 * (areaType 1). Each successful answer appends a title row and a row with the sorted city list to
 * data, which the adapter holds by reference. The empty view and a failure toast appear only when
 * the international request fails with nothing loaded. Tapping the location text returns it to the
 * caller, and tapping the search box opens SearchCityDataActivity.
 */
package com.fenrorex.tour.activity.impl;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenrorex.moui.common.applicationServer.CommonApplication;
import com.fenrorex.moui.common.constant.IConstants;
import com.fenrorex.moui.common.utils.UIUtils;
import com.fenrorex.tour.R;
import com.fenrorex.tour.activity.api.AbstractSelectCityActivity;
import com.fenrorex.tour.adapter.SelectCityAdapter;
import com.fenrorex.tour.entity.CityBean;
import com.fenrorex.tour.entity.SelectCityModel;
import com.fenrorex.tour.presenter.impl.SelectCityPresenterImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * City picker for the home list. The located city is returned to the caller as "data"; popular
 * cities, domestic first and then international, open their spot lists through the adapter; the
 * search box opens the city search.
 */
public class SelectCityActivity extends AbstractSelectCityActivity implements View.OnClickListener {

    private TextView searchTv;
    private TextView locationTv;
    private TextView emptyTv;
    private RecyclerView recycler;
    /**
     * Shared with SelectCityAdapter, so it is only appended to and never replaced. Each addGroup
     * call adds two rows.
     */
    private List<SelectCityModel> data = new ArrayList<>();
    private SelectCityAdapter adapter;
    /**
     * Set just before the international request goes out and never reset for the life of the
     * activity.
     */
    private boolean interAsked;

    @Override
    public int initContextView(Bundle savedInstanceState) {
        return R.layout.activity_select_city;
    }

    @Override
    public void setupActivityComponent() {
        initHeader(getString(R.string.select_city_title_str));
        searchTv = (TextView) findViewById(R.id.select_city_search_tv);
        locationTv = (TextView) findViewById(R.id.select_city_location_tv);
        emptyTv = (TextView) findViewById(R.id.empty_tv);
        recycler = (RecyclerView) findViewById(R.id.recycler);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The city of the application's current place. This text is also what a tap hands back as
        // the result.
        locationTv.setText(CommonApplication.getPlaceBean().getCity());
        adapter = new SelectCityAdapter(mContext, data);
        recycler.setLayoutManager(new LinearLayoutManager(mContext));
        recycler.setAdapter(adapter);
        searchTv.setOnClickListener(this);
        locationTv.setOnClickListener(this);
        // The presenter is created after the adapter and listeners are in place, so an answer that
        // arrives can already reach addGroup.
        mPresenter = new SelectCityPresenterImpl(this);
        searchCity(0);
    }

    /**
     * The presenter hides loading only after the international request, so that one is sent once
     * the domestic answer is in. A rejected answer fires both failure callbacks, hence only once.
     */
    private void searchInterCity() {
        if (!interAsked) {
            interAsked = true;
            searchCity(1);
        }
    }

    /**
     * @param areaType 0 domestic, 1 international; must be an Integer for the presenter
     */
    private void searchCity(int areaType) {
        Map<String, Object> params = new HashMap<>();
        params.put("areaType", areaType);
        params.put("curPage", mPagerIndex);
        // pageSize is IConstants.MAX_VALUE, and no further page is ever requested here, so each
        // area type comes back in one answer.
        params.put("pageSize", IConstants.MAX_VALUE);
        mPresenter.onSearchCityData(params);
    }

    private void addGroup(int titleId, List<CityBean> cityList) {
        // Sorts in place by CityBean's own ordering, so the list the presenter passed in is itself
        // reordered.
        Collections.sort(cityList);
        // Type 1 is the title row and type 2 the row holding the whole list. Domestic cities land
        // first because their request is sent first.
        data.add(new SelectCityModel(1, getString(titleId)));
        data.add(new SelectCityModel(2, cityList));
        adapter.notifyDataSetChanged();
        // Any loaded group hides the empty view. That view is shown only by the final
        // international failure.
        emptyTv.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.select_city_search_tv) {
            launchActivity(new Intent(mContext, SearchCityDataActivity.class));
        } else if (id == R.id.select_city_location_tv) {
            // Result code IConstants.RESULT with the city name under "data", which is where the
            // caller reads it.
            setResult(IConstants.RESULT, new Intent().putExtra("data", locationTv.getText().toString()));
            finish();
        }
    }

    @Override
    public void onSearchChinaCitySuccess(List<CityBean> cityList) {
        addGroup(R.string.select_city_china_str, cityList);
        searchInterCity();
    }

    @Override
    public void onSearchChinaCityFailed() {
        // A domestic failure still asks for international cities, so the page can fill with those
        // alone.
        searchInterCity();
    }

    @Override
    public void onSearchInterCitySuccess(List<CityBean> cityList) {
        addGroup(R.string.select_city_inter_str, cityList);
    }

    @Override
    public void onSearchInterCityFailed() {
        // The failure is shown only when neither group loaded. For example, if domestic succeeded,
        // data already holds 2 rows, so an international failure leaves them on screen and shows
        // nothing.
        if (data.isEmpty()) {
            emptyTv.setVisibility(View.VISIBLE);
            UIUtils.showToast(getString(R.string.tour_module_get_data_failed));
        }
    }
}
