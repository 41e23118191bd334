/*
 * Contract for one row kind: its layout, which items it claims, and how it binds them.
 */
package com.fenrorex.tour.adapter;

public interface ItemViewDelegate < T >
{

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
