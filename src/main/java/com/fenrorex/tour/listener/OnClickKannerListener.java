package com.fenrorex.tour.listener;

/**
 * Tap callback for one Kanner image; position is the index of the tapped image.
 */
public interface OnClickKannerListener {
    /**
     * 点击图片
     * @param position 第几张图片
     */
    void onClickImage(int position);
}
