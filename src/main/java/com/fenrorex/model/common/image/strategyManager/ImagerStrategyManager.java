/*
 * Downloads an image with a shared OkHttp client, decodes it on the network thread, optionally
 * rounds its corners, and posts the bitmap to the main thread. The interface methods differ only
 * in the radius passed and the target, which is either a bitmap callback or an ImageView guarded
 * by its tag. A network error, a non-2xx status or undecodable bytes are only logged, and no
 * callback follows.
 */
package com.fenrorex.model.common.image.strategyManager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.fenrorex.model.common.image.api.IImagerServer;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Image loading over OkHttp: the download and decoding run off the main thread, the result is
 * handed over on the main thread.
 */
public class ImagerStrategyManager implements IImagerServer {

    private static final String TAG = "ImagerStrategyManager";
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     * A new instance is made on each call, but the client and handler are static, so all instances
     * share them.
     */
    public static ImagerStrategyManager newInstance() {
        return new ImagerStrategyManager();
    }

    @Override
    public void loadImagerByUrl(Context context, String url, ImageView imageView) {
        loadInto(url, 0, imageView);
    }

    @Override
    public void loadImagerToBitmap(Context context, String url, LoadImagerToBitmapCallBack callBack) {
        fetch(url, 0, callBack);
    }

    @Override
    public void loadImagerToRound(Context context, String url, int radius, ImageView imageView) {
        loadInto(url, radius, imageView);
    }

    /** The view remembers its latest URL, so a late answer cannot overwrite a recycled row. */
    private void loadInto(final String url, int radius, final ImageView imageView) {
        // The tag is set before the request starts. A row bound to A and then to B ignores A's
        // late bitmap, because its tag now reads B.
        imageView.setTag(url);
        fetch(url, radius, new LoadImagerToBitmapCallBack() {
            @Override
            public void onReceiveBitmap(Bitmap bitmap) {
                if (url.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        });
    }

    private void fetch(String url, final int radius, final LoadImagerToBitmapCallBack callBack) {
        Request request = new Request.Builder().url(url).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w(TAG, "load failed: " + call.request().url(), e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Bitmap bitmap;
                try {
                    if (!response.isSuccessful()) {
                        Log.w(TAG, "load failed: HTTP " + response.code() + " " + call.request().url());
                        return;
                    }
                    byte[] bytes = response.body().bytes();
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                } finally {
                    response.close();
                }
                // decodeByteArray returns null for bytes in no format it knows.
                if (bitmap == null) {
                    Log.w(TAG, "not an image: " + call.request().url());
                    return;
                }
                // Rounding also runs on the worker thread, and a radius of 0 or less keeps the
                // decoded bitmap unchanged.
                final Bitmap result = radius > 0 ? round(bitmap, radius) : bitmap;
                HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onReceiveBitmap(result);
                    }
                });
            }
        });
    }

    /**
     * Fills a rounded rectangle, then draws src with SRC_IN, so the image keeps only the pixels
     * inside that shape. The output has the size of src, with transparent corners.
     */
    private static Bitmap round(Bitmap src, int radius) {
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawRoundRect(new RectF(0, 0, src.getWidth(), src.getHeight()), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src, 0, 0, paint);
        return out;
    }
}
