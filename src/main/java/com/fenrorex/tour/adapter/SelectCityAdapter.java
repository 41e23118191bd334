/*
 * Renders a city picker as a multi-type list: type 1 rows are section titles whose data is a
 * String, and type 2 rows hold a List<CityBean> shown in a nested vertical RecyclerView. Tapping a
 * city in a nested list starts CitySpotActivity with the area type, the popularity mark and a name
 * chosen by area type.
 */
package com.fenrorex.tour.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrorex.logger.Logger;
import com.fenrorex.tour.R;
import com.fenrorex.tour.activity.impl.CitySpotActivity;
import com.fenrorex.tour.entity.CityBean;
import com.fenrorex.tour.entity.SelectCityModel;

import java.util.ArrayList;
import java.util.List;

public class SelectCityAdapter extends BaseMultiItemQuickAdapter<SelectCityModel, BaseViewHolder> {
   private Context mContext;
    public SelectCityAdapter(Context mContext, List<SelectCityModel> data) {
        super(data);
        this.mContext= mContext;
        // The base adapter picks a layout from each model's item type; convert switches on the
        // same codes 1 and 2.
        addItemType(1, R.layout.tour_module_team_title_layout);
        addItemType(2, R.layout.tour_module_city_spot_layout_conten);
    }
    @Override
    protected void convert(BaseViewHolder helper, SelectCityModel item) {
        switch (helper.getItemViewType()) {
            case 1:
                // Data that is not a String leaves the title text as it was.
                if (item.getData() instanceof String) {
                    helper.setText(R.id.title_tv, (String) item.getData());
                    break;
                }
                break;
            case 2:
                if (item.getData() instanceof List) {
                    List<CityBean> cityBeans = new ArrayList<>();
                    try{
                     cityBeans = (List<CityBean>) item.getData();
                     // A null or empty list returns before the nested RecyclerView is touched.
                     if(cityBeans==null||cityBeans.size()==0){
                         return;
                     }
                    }catch (Exception e){
                        Logger.e("数据转换", "数据转换错误");
                    }
                    // The size is captured so the divider is hidden after the last city: with 3
                    // cities it is hidden at position 2 and shown at 0 and 1.
                    final  int size=cityBeans.size();
                    RecyclerView mRecyclerView = helper.getView(R.id.tour_module_city_spot_item_recyclerview);
                    // A new layout manager and inner adapter are created on every bind of a type 2
                    // row.
                    mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                    BaseQuickAdapter<CityBean, BaseViewHolder> mAdapter =  new BaseQuickAdapter<CityBean, BaseViewHolder>(R.layout.tour_module_city_spot_layout_text_item, cityBeans) {
                        @Override
                        protected void convert(BaseViewHolder helper, CityBean item) {
                            if(helper.getLayoutPosition()==size-1){
                                helper.setVisible(R.id.tour_module_city_spot_item_divider, false);
                            }else {
                                helper.setVisible(R.id.tour_module_city_spot_item_divider, true);
                            }
                            // Area type 0 shows the city name and 1 the country name; any other
                            // value leaves the text as previously bound.
                            if(item.getAreaType()==0) {
                                helper.setText(R.id.city_tv, item.getCityName());
                            }else if(item.getAreaType()==1){
                                helper.setText(R.id.city_tv, item.getCountryName());
                            }
                        }
                    };
                    mRecyclerView.setAdapter(mAdapter);
                    // The anonymous listener needs a final reference, since cityBeans is
                    // reassigned above.
                    final List<CityBean> finalData = cityBeans;
                    mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            onClick(finalData.get(position));

                        }
                    });
                    break;
                }
                break;
            default:
                break;
        }
    }
    /**
     * A null bean is ignored. data1 carries the area type as a string (1 becomes "1"), data2 the
     * popularity mark, and data the name chosen by the same area-type rule as the list; for other
     * area types data is not set.
     */
    private void onClick(CityBean cityBean){
     if(cityBean==null){
         return;
     }
        Intent it=new Intent(mContext, CitySpotActivity.class);
        it.putExtra("data1",cityBean.getAreaType()+"");
        it.putExtra("data2",cityBean.getPopularMark());
        if(cityBean.getAreaType()==0) {
            it.putExtra("data", cityBean.getCityName());
        }else if(cityBean.getAreaType()==1){
            it.putExtra("data", cityBean.getCountryName());
        }
        mContext.startActivity(it);

    }
}
