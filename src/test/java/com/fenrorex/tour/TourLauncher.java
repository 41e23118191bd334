package com.fenrorex.tour;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenrorex.model.common.freshview.view.PullToRefreshRecyclerView;
import com.fenrorex.tour.activity.impl.TourMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the module the way its host does (README: the start command): the backend stand-in, the proxy
 * setting, the granted permissions and a location fix come from {@link TourTestBase}; then the launcher
 * activity opens, and once the home list has rows, the screen's texts are printed and a screenshot is
 * written to target/tour-home.png. It asserts nothing and is not part of the normal test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TourLauncher extends TourTestBase {

    @Test
    public void start() throws Exception {
        TourMainActivity activity = Robolectric.buildActivity(TourMainActivity.class).setup().get();
        RecyclerView list = ((PullToRefreshRecyclerView) activity.findViewById(R.id.recycler)).getRefreshableView();
        waitFor("the home list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // 1500 ms more so images and layout settle before the screenshot.
        settle(1500);
        View root = activity.getWindow().getDecorView();
        System.out.println("== home screen: " + texts(root));
        // The bitmap matches the window's laid-out size; native graphics mode gives real pixels
        // when drawn.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The target directory must already exist; FileOutputStream does not create it.
        try (FileOutputStream out = new FileOutputStream("target/tour-home.png")) {
            // PNG is lossless, so the quality argument has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: target/tour-home.png");
    }
}
