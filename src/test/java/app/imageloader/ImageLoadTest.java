/*
 * Loads images through ImageRequests and Glide under Robolectric's native graphics mode, from a
 * loopback HTTP host, files in the cache directory and app resources. Static helpers build PNGs,
 * register them in IMAGES and return their URLs, and they are public static so other tests can
 * reuse the host. Each load attaches a Rec as listener and progress listener, and await() idles
 * the main looper until Rec has a result. The tests then check the drawable's pixels and the log
 * line that ImageReporter writes under its tag. Glide is torn down after each test, while the host
 * stays up once started.
 */
package app.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.game.free.R;
import com.norvarel.cydarex.ui.round.RoundCornersTransformation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import app.image.ImageLoadListener;
import app.image.ImageRequest;
import app.image.ProgressListener;

/** Images from a host on 127.0.0.1, files and resources through ImageRequests, GlideImageLoader and Glide. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoadTest {
    /**
     * Maps a request path such as "/img/0a.png" to its bytes. It is read from the server's
     * threads, which is why it is a concurrent map.
     */
    static final Map<String, byte[]> IMAGES = new ConcurrentHashMap<>();
    /**
     * Shared by serve and file, so every served path and cache file name is distinct.
     */
    static int seq;
    /**
     * Set once by serveImages and reused by every later test.
     */
    static HttpServer host;

    /** Records what the loader tells: the result, the last progress. */
    static class Rec implements ImageLoadListener, ProgressListener {
        String result;
        long bytes;

        @Override public void onSuccess() { result = "ok"; }
        @Override public void onFailed(String e) { result = "failed"; }
        @Override public void onProgress(String url, long read, long length) { bytes = read; }
    }

    FragmentActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        serveImages();
    }

    /**
     * An image host on 127.0.0.1: /img/ paths answer with the images put in IMAGES, others 404. Its own
     * server, so that the stand-in server of another Robolectric sandbox keeps the host settings.
     */
    public static synchronized void serveImages() {
        // Only the first call creates the host, and the method is synchronized so two callers
        // cannot both create one.
        if (host != null) {
            return;
        }
        try {
            // Port 0 lets the system pick a free port, which serve reads back into each URL.
            host = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        // A cached pool lets concurrent image requests be answered in parallel.
        host.setExecutor(Executors.newCachedThreadPool());
        host.createContext("/img/", exchange -> {
            byte[] body = IMAGES.get(exchange.getRequestURI().getPath());
            exchange.getResponseHeaders().set("Content-Type", "image/*");
            // An unregistered path gets 404 with length -1, which tells HttpServer there is no
            // body. A registered path gets 200 and its exact length.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        host.start();
    }

    @After
    public void tearDown() {
        // Resets Glide's singleton so the next test builds a fresh instance for its own activity.
        Glide.tearDown();
    }

    /** A png of w x h, its left half one colour and its right half another. */
    public static byte[] png(int w, int h, int left, int right) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Paint p = new Paint();
        p.setColor(left);
        // For w = 80, the left colour fills x from 0 to 40 and the right colour fills x from 40 to
        // 80.
        c.drawRect(0, 0, w / 2f, h, p);
        p.setColor(right);
        c.drawRect(w / 2f, 0, w, h, p);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value has no effect on the bytes.
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public static String serve(String name, byte[] data) {
        // With seq at 3 and name "a.png", the path is "/img/3a.png". A null data registers
        // nothing, so that URL answers 404.
        String path = "/img/" + (seq++) + name;
        if (data != null) {
            IMAGES.put(path, data);
        }
        return "http://127.0.0.1:" + host.getAddress().getPort() + path;
    }

    ImageView view(ImageView.ScaleType scaleType) {
        ImageView iv = new ImageView(activity);
        iv.setScaleType(scaleType);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(iv, new FrameLayout.LayoutParams(80, 80));
        return iv;
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        // Polls at most 500 times, 10 ms apart, for about 5 seconds, and does not fail on timeout.
        // The final idle runs callbacks posted after the condition became true.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    Bitmap load(ImageRequest request, ImageView iv) throws Exception {
        Rec rec = new Rec();
        request.listener(rec).into(iv);
        await(() -> rec.result != null);
        assertEquals("ok", rec.result);
        // Successful loads of a bitmap are expected to leave a BitmapDrawable in the view.
        return ((BitmapDrawable) iv.getDrawable()).getBitmap();
    }

    File file(byte[] data) throws Exception {
        File f = new File(activity.getCacheDir(), "img" + (seq++) + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
        return f;
    }

    @Test
    public void urlLoadShowsPlaceholderThenImageWithProgressAndReport() throws Exception {
        byte[] data = png(40, 40, Color.RED, Color.RED);
        String url = serve("a.png", data);
        ImageView iv = view(ImageView.ScaleType.FIT_XY);
        Rec rec = new Rec();
        ImageRequests.requestFor(activity).newRequest().load(url).placeholder(R.color.q_bg_system_bar)
                .error(R.color.q_white_ff).listener(rec).progress(rec).into(iv);
        // The placeholder is set synchronously by into(), before any network work, as the colour
        // of q_bg_system_bar.
        assertEquals(0xFF202020, ((ColorDrawable) iv.getDrawable()).getColor());

        await(() -> rec.result != null);
        assertEquals("ok", rec.result);
        assertEquals(Color.RED, ((BitmapDrawable) iv.getDrawable()).getBitmap().getPixel(20, 20));
        // The last progress callback reports every byte of the image as read.
        assertEquals(data.length, rec.bytes);
        String report = ShadowLog.getLogsForTag("ImageReporter").get(0).msg;
        // The first ImageReporter log line carries the URL, the byte count and status 1 with
        // detail 1.
        assertTrue(report, report.contains("url=" + url + " bytes=" + data.length + " status=1 detail=1"));
    }

    @Test
    public void brokenUrlShowsErrorAndReportsFailure() throws Exception {
        String url = serve("missing.png", null);
        ImageView iv = view(ImageView.ScaleType.FIT_XY);
        Rec rec = new Rec();
        ImageRequests.requestFor(activity).newRequest().load(url).placeholder(R.color.q_bg_system_bar)
                .error(R.color.q_white_ff).listener(rec).into(iv);
        await(() -> rec.result != null);
        assertEquals("failed", rec.result);
        // A 404 replaces the placeholder with the error colour.
        assertEquals(Color.WHITE, ((ColorDrawable) iv.getDrawable()).getColor());
        String report = ShadowLog.getLogsForTag("ImageReporter").get(0).msg;
        // A failed load is reported with status 0, detail 0 and code 11.
        assertTrue(report, report.contains("status=0 detail=0 code=11"));
    }

    @Test
    public void fileLoadsThroughGlideAndResourceGoesStraightToTheView() throws Exception {
        ImageView iv = view(ImageView.ScaleType.FIT_XY);
        Bitmap b = load(ImageRequests.requestFor(activity).newRequest().load(file(png(40, 40, Color.GREEN, Color.GREEN))), iv);
        assertEquals(Color.GREEN, b.getPixel(20, 20));

        View plain = new View(activity);
        // A resource loaded into a plain View is set as its background.
        ImageRequests.requestFor(activity).newRequest().load(R.drawable.toast_bg).into(plain);
        assertTrue(plain.getBackground() != null);
    }

    @Test
    public void roundCircleBorderCornersAndBlurShapeThePixels() throws Exception {
        File red = file(png(80, 80, Color.RED, Color.RED));
        Bitmap round = load(ImageRequests.requestFor(activity).newRequest().load(red).round(20),
                view(ImageView.ScaleType.FIT_XY));
        // round(20) makes the corner pixel transparent and leaves the centre red.
        assertEquals(0, Color.alpha(round.getPixel(0, 0)));
        assertEquals(Color.RED, round.getPixel(40, 40));

        Bitmap circle = load(ImageRequests.requestFor(activity).newRequest().load(red).circle(),
                view(ImageView.ScaleType.FIT_XY));
        // The point (5,5) lies about 49.5 px from the centre (40,40), outside the circle of radius
        // 40, so it must be transparent.
        assertEquals(0, Color.alpha(circle.getPixel(5, 5)));
        assertEquals(Color.RED, circle.getPixel(40, 40));

        Bitmap border = load(ImageRequests.requestFor(activity).newRequest().load(red).circle().border(6, Color.BLUE),
                view(ImageView.ScaleType.FIT_XY));
        // A 6-px border means the point (40,2), two pixels below the top edge, falls inside the
        // blue ring.
        assertEquals(Color.BLUE, border.getPixel(40, 2));
        assertEquals(Color.RED, border.getPixel(40, 40));

        Bitmap left = load(ImageRequests.requestFor(activity).newRequest().load(red).round(20)
                .corners(RoundCornersTransformation.CornerType.LEFT), view(ImageView.ScaleType.FIT_XY));
        assertEquals(0, Color.alpha(left.getPixel(0, 0)));
        // With LEFT corners, the top-left corner is cut away while the top-right pixel (79,0)
        // stays red.
        assertEquals(Color.RED, left.getPixel(79, 0));

        Bitmap blur = load(ImageRequests.requestFor(activity).newRequest()
                .load(file(png(80, 80, Color.BLACK, Color.WHITE))).blur(), view(ImageView.ScaleType.FIT_XY));
        // Only the red channel of the left-edge pixel is read. It must lie strictly between 40 and
        // 215, so neither the original black nor near white passes.
        int grey = Color.red(blur.getPixel(0, blur.getHeight() / 2));
        assertTrue("edge pixel " + grey, grey > 40 && grey < 215);
    }

    @Test
    public void cornersOnAPlainViewLoadIntoItsBackground() throws Exception {
        View plain = new View(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(plain, new FrameLayout.LayoutParams(80, 80));
        Rec rec = new Rec();
        ImageRequests.requestFor(activity).newRequest().load(file(png(80, 80, Color.RED, Color.RED))).round(20)
                .corners(RoundCornersTransformation.CornerType.LEFT).listener(rec).into(plain);
        await(() -> rec.result != null);
        assertEquals("ok", rec.result);
        // A plain View given corners receives the shaped bitmap as a BitmapDrawable background.
        assertTrue(plain.getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void gifLoadsAsAnimatedDrawable() throws Exception {
        // The GIF is encoded with javax ImageIO into the bytes that the host serves.
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "gif", out);
        ImageView iv = view(ImageView.ScaleType.FIT_XY);
        Rec rec = new Rec();
        ImageRequests.requestFor(activity).newRequest().load(serve("a.gif", out.toByteArray())).asGif(2)
                .listener(rec).into(iv);
        await(() -> rec.result != null);
        assertEquals("ok", rec.result);
        assertTrue(iv.getDrawable() instanceof GifDrawable);
    }

    @Test
    public void pausedRequestsWaitForResume() throws Exception {
        Glide.with(activity);
        // Idling lets Glide attach its request manager to the activity, so pause acts on an
        // existing one.
        ShadowLooper.idleMainLooper(); // the activity's request manager is attached, as once images were shown
        // After pause, the activity's request manager is paused and new requests stay pending.
        ImageDispatcher.getDefault().pause(activity);
        assertTrue(Glide.with(activity).isPaused());
        ImageView iv = view(ImageView.ScaleType.FIT_XY);
        Rec rec = new Rec();
        ImageRequests.requestFor(activity).newRequest().load(serve("p.png", png(10, 10, Color.RED, Color.RED)))
                .listener(rec).into(iv);
        // Runs the full 500 polls, about 5 seconds, to show the paused request never completes on
        // its own.
        await(() -> false);
        assertNull(rec.result);

        // Resuming restarts the pending request, which then reports success.
        ImageDispatcher.getDefault().resume(activity);
        assertFalse(Glide.with(activity).isPaused());
        await(() -> rec.result != null);
        assertEquals("ok", rec.result);
    }
}
