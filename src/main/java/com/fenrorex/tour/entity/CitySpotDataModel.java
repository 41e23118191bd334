package com.fenrorex.tour.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Row of the grouped area search: type 1 holds a group title (String), type 2 the group's
 * List<GroupCity>.
 */
public class CitySpotDataModel implements MultiItemEntity {
    private final int itemType;
    /**
     * Cast according to itemType: a String for 1, a List<GroupCity> for 2. A mismatch only fails
     * at the cast.
     */
    private final Object data;

    public CitySpotDataModel(int itemType, Object data) {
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
