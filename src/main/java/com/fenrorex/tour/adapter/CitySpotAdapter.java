/*
 * Renders a mixed list of section titles (view type 1, holding a string) and result blocks (view
 * type 2, holding a list of GroupCity shown in a nested vertical RecyclerView). In each area name
 * it colors the first occurrence of the searched city text. A tap goes to update, which branches
 * on area type: a city is geocoded first, a district uses its stored position, and a spot fetches
 * its details from the server. Outside search mode each type saves a history entry under mUserName
 * and opens a city, spot or trip screen. In search mode a city or district is saved and handed
 * back to the calling MVPActivity through setResult and finish, with the static
 * SearchMapFragment.type set, while a spot tap does nothing.
 */
package com.fenrorex.tour.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrorex.logger.Logger;
import com.fenrorex.model.common.http.callback.decorate.HttpCallBackDecorate;
import com.fenrorex.model.common.http.client.HttpRequestClient;
import com.fenrorex.moui.common.acitivity.MVPActivity;
import com.fenrorex.moui.common.constant.IConstants;
import com.fenrorex.moui.common.entity.dataBean.SpotBean;
import com.fenrorex.moui.common.utils.HttpUtils;
import com.fenrorex.moui.common.utils.UIUtils;
import com.fenrorex.tour.R;
import com.fenrorex.tour.activity.impl.CitySpotActivity;
import com.fenrorex.tour.activity.impl.SpotDetailActivity;
import com.fenrorex.tour.activity.impl.TripDetailActivity;
import com.fenrorex.tour.entity.CitySpotDataModel;
import com.fenrorex.tour.entity.GroupCity;
import com.fenrorex.tour.entity.HistoryData;
import com.fenrorex.tour.fragment.impl.SearchMapFragment;
import com.fenrorex.tour.util.SaveArrayListUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CitySpotAdapter extends BaseMultiItemQuickAdapter<CitySpotDataModel, BaseViewHolder> {


    /**
     * Used as a plain Context and also cast to MVPActivity to return results, so it must be an
     * MVPActivity whenever isSearch is true.
     */
    private Context mContext;
    /**
     * Text to color in area names; matched case-sensitively first, then ignoring case.
     */
    private String city;
    /**
     * Sent unchanged as the "position" parameter of the spot detail request.
     */
    private List<Double> mNear;
    /**
     * Key under which SaveArrayListUtil stores history entries.
     */
    private String mUserName;
    /**
     * Chooses between returning the picked place to the calling screen and opening detail screens.
     */
    private boolean isSearch;

    public CitySpotAdapter(Context mContext, List<CitySpotDataModel> data, String city, List<Double> mNear, String mUserName,boolean isSearch) {
        super(data);
        this.mContext = mContext;
        this.city = city;
        this.mNear = mNear;
        this.mUserName = mUserName;
        this.isSearch = isSearch;


        // Item type 1 uses the title layout and type 2 the block hosting the nested list; convert
        // switches on the same two values.
        addItemType(1, R.layout.tour_module_team_title_layout);
        addItemType(2, R.layout.tour_module_city_spot_layout_conten);

    }

    @Override
    protected void convert(BaseViewHolder helper, CitySpotDataModel item) {

        switch (helper.getItemViewType()) {
            case 1:
                if (item.getData() instanceof String)
                    helper.setText(R.id.title_tv, (String) item.getData());
                break;
            case 2:
                // The instanceof check means the cast below cannot throw for a List; an empty list
                // returns before any inner adapter is built.
                if (item.getData() instanceof List) {

                    List<GroupCity> data = new ArrayList<>();
                    try {
                        data = (List<GroupCity>) item.getData();
                        if (data == null || data.size() == 0)
                            return;
                    } catch (Exception e) {
                        Logger.e("数据转换", "数据转换错误");
                    }
                    // Captured for the inner adapter so its last row hides the divider: with three
                    // areas, positions 0 and 1 show it and position 2 does not.
                    final int size = data.size();
                    RecyclerView recyclerview = helper.getView(R.id.tour_module_city_spot_item_recyclerview);
                    recyclerview.setLayoutManager(new LinearLayoutManager(mContext));
                    BaseQuickAdapter<GroupCity, BaseViewHolder> mAdapter = new BaseQuickAdapter<GroupCity, BaseViewHolder>(R.layout.tour_module_city_spot_layout_text_item, data) {
                        @Override
                        protected void convert(BaseViewHolder helper, GroupCity team) {
                            if (helper.getLayoutPosition() == size - 1) {
                                helper.setVisible(R.id.tour_module_city_spot_item_divider, false);
                            } else {
                                helper.setVisible(R.id.tour_module_city_spot_item_divider, true);
                            }
                            TextView mTextView = (TextView) helper.getView(R.id.city_tv);
                            // The case-sensitive match is tried first; otherwise both strings are
                            // lowercased, so area name "Hangzhou" with city "hang" gives start 0
                            // and end 4, coloring the first four characters.
                            if (team.getAreaName().contains(city)) {
                                int start = team.getAreaName().indexOf(city);
                                int end = start + city.length();
                                SpannableStringBuilder builder = new SpannableStringBuilder(team.getAreaName());
                                ForegroundColorSpan highlightSpan = new ForegroundColorSpan(Color.parseColor("#2c6eb9"));
                                builder.setSpan(highlightSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                mTextView.setText(builder);
                            } else {
                                int start = team.getAreaName().toLowerCase().indexOf(city.toLowerCase());
                                if(start >= 0){
                                    int end = start + city.length();
                                    SpannableStringBuilder builder = new SpannableStringBuilder(team.getAreaName());
                                    ForegroundColorSpan highlightSpan = new ForegroundColorSpan(Color.parseColor("#2c6eb9"));
                                    builder.setSpan(highlightSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    mTextView.setText(builder);
                                }
                            }
                        }
                    };
                    recyclerview.setAdapter(mAdapter);
                    // Effectively final copy so the click listener can capture it; the clicked
                    // position indexes the same list the inner adapter shows.
                    final List<GroupCity> finalData = data;
                    mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            update(finalData.get(position));
                        }
                    });
                }
                break;
        }
    }

    public void update(GroupCity team) {

        // Area types other than 0, 1 and 2 are ignored.
        switch (team.getAreaType()) {
            case 0://城市
                getCityData(team.getAreaName(),team.getTid(),team.getAreaType(),isSearch,team.getAreaMark());
                break;
            case 1://城市区域
                // Districts carry their own position, read as its first two elements, so no
                // geocoding is needed; the history entry keeps the tid as is.
                SaveArrayListUtil.saveArrayList(mContext, mUserName, new HistoryData(team.getTid(), team.getAreaName(), team.getPosition().get(0), team.getPosition().get(1),1));
                if (isSearch) {
                    SearchMapFragment.type = team.getAreaType();
                    Intent intent = new Intent();
                    intent.putExtra("flag","ssssssssss");
                    // The returned name keeps only the text before the first "/", so "Downtown/Old
                    // Town" becomes "Downtown".
                    if (team.getAreaName().indexOf("/") == -1){
                        intent.putExtra("data", team.getAreaName());
                    }else {
                        intent.putExtra("data", team.getAreaName().substring(0,team.getAreaName().indexOf("/")));
                    }
                    intent.putExtra("data1", team.getPosition().get(0));
                    intent.putExtra("data2", team.getPosition().get(1));
                    ((MVPActivity) mContext).setResult(IConstants.RESULT, intent);
                    ((MVPActivity) mContext).finish();
                } else {
                    // Outside search mode a district opens the spot detail screen for its own tid.
                    startData(team.getTid(), false, "");
                }
                break;
            case 2://景点
                // Spots are handled only outside search mode; there the history id is the saId
                // with "8001" prepended, and the details open the trip screen together with the
                // spot's tid.
                if (!isSearch){
                    SaveArrayListUtil.saveArrayList(mContext, mUserName, new HistoryData("8001" + team.getSaId(), team.getAreaName(), team.getTid(),2));
                    startData(team.getSaId(), true, team.getTid());
                }
                break;
        }
    }

    /**
     * @param city     市名
     * @param tid      唯一标识
     * @param areaType 类型 市0 区1 景点2
     * @param isSearch 是否为搜索模式
     */
    private void getCityData(final String city, final String tid, final int areaType, final boolean isSearch, final String areaMark) {
        // A new geocoder for each call, destroyed at the start of its own callback whatever the
        // outcome; the city name serves as both city and address of the query.
        final GeoCoder geocode = GeoCoder.newInstance();
        GeoCodeOption GeoOption = new GeoCodeOption().city(city).address(city);
        geocode.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                geocode.destroy();
                // 地理编码失败时没有坐标
                if (geoCodeResult == null || geoCodeResult.getLocation() == null) {
                    // Nothing is saved and no screen opens or closes in that case.
                    return;
                }
                // History stores longitude then latitude, with "8000" prepended to the tid.
                SaveArrayListUtil.saveArrayList(mContext, mUserName, new HistoryData("8000" + tid, city, geoCodeResult.getLocation().longitude, geoCodeResult.getLocation().latitude, areaType, areaMark));
                if (isSearch) {
                    SearchMapFragment.type = areaType;
                    Intent intent = new Intent();
                    if (city.indexOf("/") == -1){
                        intent.putExtra("data", city);
                    }else {
                        intent.putExtra("data", city.substring(0,city.indexOf("/")));
                    }
                    intent.putExtra("data1", geoCodeResult.getLocation().longitude);
                    intent.putExtra("data2", geoCodeResult.getLocation().latitude);
                    // Unlike the district path, the "flag" extra here carries the area type as an
                    // int.
                    intent.putExtra("flag", areaType);
                    ((MVPActivity) mContext).setResult(IConstants.RESULT, intent);
                    ((MVPActivity) mContext).finish();
                } else {
                    // Outside search mode the city screen opens with the name, a true "flag" and
                    // the area mark.
                    mContext.startActivity(new Intent(mContext, CitySpotActivity.class).putExtra("data", city).putExtra("flag", true).putExtra("areaMark",areaMark));
                }
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

            }
        });
        // The query runs asynchronously, so update returns before the listener fires.
        geocode.geocode(GeoOption);


    }

    /**
     * 获取景点详情数据
     *
     * @param sid  景点sid
     * @param openTripDetail 是否是旅程 true是旅程
     * @param attractionTid 旅程id
     */
    private void startData(String sid, final boolean openTripDetail, final String attractionTid) {
        // The position list goes along with the tid, and both pass through HttpUtils.getAllParams
        // before posting.
        Map<String, Object> params = new HashMap<>();
        params.put("tid", sid);
        params.put("position", mNear);
        HttpRequestClient.getInstance().httpPost(mContext, "http://allot.tour-api.example:8080/mono-biz-app/sa/findById", HttpUtils.getAllParams(params), new HttpCallBackDecorate() {
            @Override
            public void onSuccess(String response) {
                // Only responses passing HttpUtils.checkHttp with 8000 are parsed; the "body"
                // object becomes a SpotBean sent to the next screen as the "data" extra.
                if (HttpUtils.checkHttp(response, 8000)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject != null) {
                            SpotBean spotBean = JSON.parseObject(jsonObject.optJSONObject("body").toString(), SpotBean.class);
                            // openTripDetail picks TripDetailActivity, which also receives
                            // attractionTid as "tid"; otherwise SpotDetailActivity gets the bean
                            // alone.
                            if (openTripDetail) {
                                mContext.startActivity(new Intent(mContext, TripDetailActivity.class).putExtra("tid", attractionTid).putExtra("data", spotBean));
                                return;
                            }
                            mContext.startActivity(new Intent(mContext, SpotDetailActivity.class).putExtra("data", spotBean));
                            return;
                        }
                        UIUtils.showToast(mContext.getString(R.string.tour_module_get_data_failed));
                    } catch (JSONException e) {
                        Logger.e("转换json数据失败");
                        UIUtils.showToast(mContext.getString(R.string.tour_module_get_data_failed));
                    }
                    return;
                }
                UIUtils.showToast(mContext.getString(R.string.tour_module_get_data_failed));
            }

            public void onError(String error) {
                UIUtils.showToast(mContext.getString(R.string.tour_module_get_data_failed));
            }

            @Override
            public void onFail(String fail) {
                UIUtils.showToast(mContext.getString(R.string.tour_module_get_data_failed));
            }
        });
    }

}
