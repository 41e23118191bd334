package com.fenrorex.model.common.image.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Loads images from URLs into views or bitmaps.
 */
public interface IImagerServer {

    void loadImagerByUrl(Context context, String url, ImageView imageView);

    /**
     * ImagerStrategyManager never calls back on a failed load, so callers must not wait for this
     * callback.
     */
    void loadImagerToBitmap(Context context, String url, LoadImagerToBitmapCallBack callBack);

    /** Loads the image with its corners rounded by radius pixels. */
    void loadImagerToRound(Context context, String url, int radius, ImageView imageView);

    /** Receives the decoded bitmap on the main thread. */
    interface LoadImagerToBitmapCallBack {
        void onReceiveBitmap(Bitmap bitmap);
    }
}
