package com.fenrorex.moui.common.entity.dataBean;

import java.io.Serializable;
import java.util.List;

/**
 * The outline of a scenic area: its corner points, each [longitude, latitude].
 */
public class AreasBean implements Serializable {

    /**
     * Longitude comes first in each pair, the reverse of the common latitude-longitude order.
     */
    private List<List<Double>> lngLats;

    public List<List<Double>> getLngLats() {
        return lngLats;
    }

    public void setLngLats(List<List<Double>> lngLats) {
        this.lngLats = lngLats;
    }
}
