/*
 * Stand-in for Baidu map SDK's com.baidu.mapapi.map.BitmapDescriptor: the bitmap of a map icon.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** The icon's bitmap; null once recycled or if the resource could not be decoded. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** Frees the bitmap; markers still holding this descriptor are then drawn without an icon. */
    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
