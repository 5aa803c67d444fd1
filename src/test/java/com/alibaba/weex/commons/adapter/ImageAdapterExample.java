/*
 * Runs ImageAdapter once on a url and options taken from system properties. It pumps the main
 * looper until the listener's callbacks settle, then prints the bitmap the view ends up showing.
 */
package com.alibaba.weex.commons.adapter;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.apache.weex.WXEnvironment;
import org.apache.weex.common.WXImageStrategy;
import org.apache.weex.dom.WXImageQuality;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: does the Weex host's part for one image, under Robolectric as the Android host.
 * mvn -q test -Dtest=ImageAdapterExample -Durl=... [-Dwidth=100 -Dheight=100 -Dplaceholder=... -Dradius=a,b,c,d]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageAdapterExample {

    @Test
    public void run() throws InterruptedException {
        // Sends android.util.Log output, error logs included, to standard out.
        ShadowLog.stream = System.out;
        WXEnvironment.setApplication(RuntimeEnvironment.getApplication());
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // A view needs a size for a load: the tests show that a view with no layout params or a
        // zero side is left alone.
        view.setLayoutParams(new ViewGroup.LayoutParams(
                Integer.getInteger("width", 100), Integer.getInteger("height", 100)));

        // Zero means no callback has been heard yet; a one-element array lets the lambda write it.
        final long[] lastCallback = {0};
        WXImageStrategy strategy = new WXImageStrategy();
        // An empty placeholder means none is requested.
        strategy.placeHolder = System.getProperty("placeholder", "");
        strategy.setImageListener((imageView, result, resource) -> {
            lastCallback[0] = System.currentTimeMillis();
            System.out.println("onImageFinish: result " + result + ", bitmap " + describe((Bitmap) resource));
        });

        String url = System.getProperty("url", "");
        String radius = System.getProperty("radius");
        if (radius == null) {
            new ImageAdapter().setImage(url, view, WXImageQuality.NORMAL, strategy);
        } else {
            // Parts are trimmed, so "8, 8, 0, 0" gives {8, 8, 0, 0} for top-left, top-right,
            // bottom-right and bottom-left.
            String[] parts = radius.split(",");
            float[] radii = new float[parts.length];
            for (int i = 0; i < parts.length; i++) {
                radii[i] = Float.parseFloat(parts[i].trim());
            }
            new ImageAdapter().setImage(url, view, WXImageQuality.NORMAL, strategy, radii);
        }

        long start = System.currentTimeMillis();
        // Stops after 10 s at most, or once 1 s passes with no new callback: callbacks at 2.0 s
        // and 2.4 s end it near 3.4 s. Each idle runs the tasks posted to the paused main looper,
        // and the sleep gives the load threads time.
        while (System.currentTimeMillis() - start < 10000
                && (lastCallback[0] == 0 || System.currentTimeMillis() - lastCallback[0] < 1000)) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Drawable drawable = view.getDrawable();
        System.out.println("view shows: " + (drawable instanceof BitmapDrawable
                ? describe(((BitmapDrawable) drawable).getBitmap()) : "nothing"));
    }

    private static String describe(Bitmap bitmap) {
        return bitmap == null ? "none" : bitmap.getWidth() + "x" + bitmap.getHeight();
    }
}
