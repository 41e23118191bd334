/*
 * Reports image taps with their string list and index, and item taps by position.
 */
package com.fenrorex.tour.listener;

import java.util.ArrayList;

public interface OnImageClickListener {

    void onClickImage(ArrayList<String> listData, int position);

    void onClickItem(int position);

}
