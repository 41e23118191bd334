package com.fenrorex.tour.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Row of the city picker: type 1 holds a title (String), type 2 a List<CityBean>.
 */
public class SelectCityModel implements MultiItemEntity {
    private final int itemType;
    private final Object data;

    public SelectCityModel(int itemType, Object data) {
        this.itemType = itemType;
        this.data = data;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public Object getData() {
        return data;
    }
}
