/*
 * Robolectric tests that drive ImageAdapter against an HttpServer on loopback, which serves PNGs
 * drawn by the test. Each test registers bodies in served, starts loads, and pumps the main looper
 * until the listener built by strategy has appended the expected entries to finishes. Assertions
 * then read those entries, the request count and what the views show. Each test gets a fresh
 * instance, server and port.
 */
package com.alibaba.weex.commons.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.weex.WXEnvironment;
import org.apache.weex.common.WXImageStrategy;
import org.apache.weex.dom.WXImageQuality;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageAdapterTest {

    private final ImageAdapter adapter = new ImageAdapter();
    /** Each onImageFinish heard: its result and its bitmap. */
    private final List<Object[]> finishes = new ArrayList<>();
    /**
     * Maps a path to its body and is read by the server's handler off the test thread. A path with
     * no body gets a 404.
     */
    private final Map<String, byte[]> served = new ConcurrentHashMap<>();
    /**
     * Counts every HTTP request the server saw, so a cache hit shows as no increase.
     */
    private final AtomicInteger requests = new AtomicInteger();
    private HttpServer server;
    /**
     * The bitmap the view showed when the listener last ran; null means it showed nothing.
     */
    private Bitmap shownWhenHeard;

    @Before
    public void setUp() throws IOException {
        WXEnvironment.setApplication(RuntimeEnvironment.getApplication());
        // Port 0 binds a free port, which url reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            byte[] body = served.get(exchange.getRequestURI().getPath());
            // A length of -1 sends no body.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void remoteImageReachesTheListenerThenTheViewAndIsCached() {
        served.put("/a.png", png(40, 30, Color.RED));
        ImageView view = view(100, 100);
        adapter.setImage(url("/a.png"), view, WXImageQuality.NORMAL, strategy(null));
        awaitFinishes(1);
        assertFinish(0, true, 40, 30);
        assertNull(shownWhenHeard);
        assertSame(finishes.get(0)[1], shown(view));

        adapter.setImage(url("/a.png"), view(100, 100), WXImageQuality.NORMAL, strategy(null));
        awaitFinishes(2);
        assertFinish(1, true, 40, 30);
        assertEquals(1, requests.get());
    }

    @Test
    public void failedRemoteImageIsLoggedAndLeavesTheView() {
        ImageView view = view(100, 100);
        Bitmap before = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
        view.setImageBitmap(before);
        adapter.setImage(url("/missing.png"), view, WXImageQuality.NORMAL, strategy(null));
        awaitFinishes(1);
        assertEquals(false, finishes.get(0)[0]);
        assertSame(before, shown(view));
        assertTrue(ShadowLog.getLogsForTag("ImageAdapter").get(0).msg.contains("Error downloading image"));
    }

    @Test
    public void localFileIsReadAgainOnEachLoad() throws IOException {
        File file = File.createTempFile("local", ".png");
        file.deleteOnExit();
        write(file, png(10, 10, Color.GREEN));
        adapter.setImage(file.getPath(), view(100, 100), WXImageQuality.NORMAL, strategy(null));
        awaitFinishes(1);
        write(file, png(20, 20, Color.GREEN));
        adapter.setImage(file.getPath(), view(100, 100), WXImageQuality.NORMAL, strategy(null));
        awaitFinishes(2);
        assertFinish(0, true, 10, 10);
        assertFinish(1, true, 20, 20);
    }

    @Test
    public void imageDataInTheUrlIsShown() {
        ImageView view = view(100, 100);
        String url = "data:image/png;base64," + Base64.encodeToString(png(12, 7, Color.BLUE), Base64.NO_WRAP);
        adapter.setImage(url, view, WXImageQuality.NORMAL, strategy(null));
        awaitFinishes(1);
        assertFinish(0, true, 12, 7);
        assertEquals(12, shown(view).getWidth());
    }

    @Test
    public void placeholderIsShownAndStaysWhenTheMainImageFails() {
        served.put("/placeholder.png", png(8, 6, Color.GRAY));
        ImageView view = view(100, 100);
        adapter.setImage(url("/missing.png"), view, WXImageQuality.NORMAL, strategy(url("/placeholder.png")));
        awaitFinishes(2);
        // success is the index of the successful callback, 0 or 1; the other one is 1 - success.
        int success = finishes.get(0)[0].equals(true) ? 0 : 1;
        assertFinish(success, true, 8, 6);
        assertEquals(false, finishes.get(1 - success)[0]);
        assertEquals(8, shown(view).getWidth());
    }

    @Test
    public void borderRadiusClipsEachCornerAndKeysTheCache() {
        served.put("/square.png", png(40, 40, Color.RED));
        // {20, 0, 20, 0} rounds top-left and bottom-right, and the second call rounds the other
        // two. If the second load reused the first's cached result, its corners would match the
        // first's.
        adapter.setImage(url("/square.png"), view(100, 100), WXImageQuality.NORMAL, strategy(null),
                new float[] {20, 0, 20, 0});
        awaitFinishes(1);
        adapter.setImage(url("/square.png"), view(100, 100), WXImageQuality.NORMAL, strategy(null),
                new float[] {0, 20, 0, 20});
        awaitFinishes(2);
        Bitmap first = (Bitmap) finishes.get(0)[1];
        Bitmap second = (Bitmap) finishes.get(1)[1];
        // top-left, top-right, bottom-right, bottom-left
        int[][] corners = {{0, 0}, {39, 0}, {39, 39}, {0, 39}};
        for (int i = 0; i < 4; i++) {
            int[] c = corners[i];
            // Even i are top-left and bottom-right. For i = 0 at (0, 0), the first bitmap has
            // radius 20 there, so alpha 0, and the second has radius 0, so alpha 255.
            assertEquals("corner " + i, i % 2 == 0 ? 0 : 255, Color.alpha(first.getPixel(c[0], c[1])));
            assertEquals("corner " + i, i % 2 == 0 ? 255 : 0, Color.alpha(second.getPixel(c[0], c[1])));
        }
        assertEquals(Color.RED, first.getPixel(20, 20));
    }

    @Test
    public void emptyUrlClearsAndUnsizedViewsAreLeftAlone() {
        Bitmap before = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
        ImageView cleared = view(100, 100);
        cleared.setImageBitmap(before);
        ImageView unlaid = new ImageView(RuntimeEnvironment.getApplication());
        unlaid.setImageBitmap(before);
        ImageView flat = view(100, 0);
        flat.setImageBitmap(before);
        String image = "data:image/png;base64," + Base64.encodeToString(png(3, 3, Color.RED), Base64.NO_WRAP);

        adapter.setImage("", cleared, WXImageQuality.NORMAL, strategy(null));
        adapter.setImage(image, unlaid, WXImageQuality.NORMAL, strategy(null));
        adapter.setImage(image, flat, WXImageQuality.NORMAL, strategy(null));
        // No callback is expected, so the test idles for a fixed second instead of waiting on
        // finishes.
        idleFor(1000);
        assertNull(shown(cleared));
        assertSame(before, shown(unlaid));
        assertSame(before, shown(flat));
        assertTrue(finishes.isEmpty());
    }

    @Test
    public void zoomImgGivesExactlyTheAskedSize() {
        // 200x100 is scaled to 50x120: both sides are set exactly, not in proportion.
        Bitmap zoomed = adapter.zoomImg(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), 50, 120);
        assertEquals(50, zoomed.getWidth());
        assertEquals(120, zoomed.getHeight());
    }

    private WXImageStrategy strategy(String placeHolder) {
        WXImageStrategy strategy = new WXImageStrategy();
        strategy.placeHolder = placeHolder;
        strategy.setImageListener((view, result, resource) -> {
            // Captured before the entry is added, so each entry pairs with what the view showed at
            // that callback.
            shownWhenHeard = shown(view);
            finishes.add(new Object[] {result, resource});
        });
        return strategy;
    }

    private void assertFinish(int index, boolean result, int width, int height) {
        assertEquals(result, finishes.get(index)[0]);
        Bitmap bitmap = (Bitmap) finishes.get(index)[1];
        // Compares as WxH text so that a failure shows both sides.
        assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    private void awaitFinishes(int count) {
        // Waits up to 10 s; the equality check also fails if more callbacks than count arrived by
        // then.
        long end = System.currentTimeMillis() + 10000;
        while (finishes.size() < count && System.currentTimeMillis() < end) {
            idleFor(20);
        }
        assertEquals(count, finishes.size());
    }

    private static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Runs at least once even for a short span. idle runs the tasks posted to the main looper,
        // and the sleep gives the load threads time.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Turns an interrupt into a test failure so that callers need no checked
                // exception.
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static ImageView view(int width, int height) {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // The layout params give the size that ImageAdapter checks; a zero or missing size leaves
        // the view alone.
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        return view;
    }

    private static Bitmap shown(ImageView view) {
        return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static byte[] png(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect and decoding gives back the
        // exact colour.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static void write(File file, byte[] bytes) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }
}
