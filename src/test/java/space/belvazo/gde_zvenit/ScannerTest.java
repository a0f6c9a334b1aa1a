/*
 * Robolectric tests of the scanner channel: listen launches MainActivity through TestHost and
 * subscribes to ScannerActivity.EVENTS, collecting each success event and each error message into
 * the two lists. Tests then call "start", "stop" or "analyzeImage" through TestHost.call and feed
 * the stub camera that "start" binds with luminance frames built by picture and frame, or PNG
 * files written by file. The main looper is idled after each frame before the event lists are
 * read.
 */
package space.belvazo.gde_zvenit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.camera.core.Camera;

import app.bridge.NativeCommandHandler;
import app.bridge.ScannerActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import embedding.EventSink;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScannerTest {
    /**
     * One list per test, since JUnit builds a new instance for each test; events are read by
     * position, so their order matters.
     */
    private final List<Map> events = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();

    /** A grey picture with a QR code of the text, side pixels wide, in its top left corner. */
    private static int[][] picture(String text, int width, int height, int side) throws Exception {
        // code stays null for a null text; the text != null test below runs first, so code.get is
        // never reached then.
        BitMatrix code = text == null ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        int[][] pixels = new int[height][width];
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
                pixels[y][x] = text != null && x < side && y < side && code.get(x, y) ? 0 : 255;
        return pixels;
    }

    private static byte[] frame(int[][] pixels) {
        // One byte per pixel, row by row: a 640×480 picture gives 307200 bytes, pixel (x, y) at
        // y*640+x; 255 casts to byte -1, which is 0xFF read unsigned.
        byte[] bytes = new byte[pixels.length * pixels[0].length];
        for (int y = 0; y < pixels.length; y++)
            for (int x = 0; x < pixels[0].length; x++) bytes[y * pixels[0].length + x] = (byte) pixels[y][x];
        return bytes;
    }

    private static String file(int[][] pixels) throws Exception {
        BufferedImage image = new BufferedImage(pixels[0].length, pixels.length, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < pixels.length; y++)
            for (int x = 0; x < pixels[0].length; x++) image.setRGB(x, y, pixels[y][x] * 0x010101);
        File file = File.createTempFile("scan", ".png");
        ImageIO.write(image, "png", file);
        return file.getPath();
    }

    private MainActivity listen() {
        MainActivity activity = TestHost.launch();
        activity.listen(ScannerActivity.EVENTS, new EventSink() {
            @Override
            public void success(Object event) {
                events.add((Map) event);
            }

            @Override
            public void error(String code, String message, Object details) {
                errors.add(message);
            }
        });
        // Runs whatever the subscription queued on the main looper before the test makes its first
        // call.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void startedScannerStreamsBarcodesWithTheFrameAndStateEvents() throws Exception {
        MainActivity activity = listen();
        TestHost.Reply started = TestHost.call(activity, ScannerActivity.CHANNEL, "start", null);
        // Numbers reach the Dart side as doubles, so the width reads 640.0.
        assertEquals(640.0, ((Map) started.result).get("width"));
        byte[] frame = frame(picture("{\"code\":\"A1\"}", 640, 480, 84));
        // start bound this camera through Camera.bind; frame runs the analyzer on the test thread.
        Camera.bound.frame(frame);
        shadowOf(Looper.getMainLooper()).idle();
        // The order is fixed: torch (0, off), the first zoom value 1.0, the zoom-in, then the
        // barcode at index 3.
        assertEquals("torchState", events.get(0).get("name"));
        assertEquals(0, events.get(0).get("data"));
        assertEquals(1.0, events.get(1).get("data"));
        // The code is small in the frame, so the scanner zooms in through setZoom.
        assertEquals("zoomScaleState", events.get(2).get("name"));
        assertTrue((Double) events.get(2).get("data") > 1.0);
        Map barcode = events.get(3);
        assertEquals("barcode", barcode.get("name"));
        assertEquals("{\"code\":\"A1\"}", ((Map) ((List) barcode.get("data")).get(0)).get("rawValue"));
        Map image = (Map) barcode.get("image");
        // assertSame: the event holds the very array handed to the camera.
        assertSame(frame, image.get("bytes"));
        assertEquals(480.0, image.get("height"));

        // Ten bytes fall far short of 640×480, so the analyzer reports one error instead of an
        // event.
        Camera.bound.frame(new byte[10]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, errors.size());
        // A second start while the camera is bound answers the error code "start".
        assertEquals("start", TestHost.call(activity, ScannerActivity.CHANNEL, "start", null).code);
        TestHost.call(activity, ScannerActivity.CHANNEL, "stop", null);
        // stop unbinds the camera, which clears Camera.bound.
        assertNull(Camera.bound);
    }

    @Test
    public void setZoomNeedsABoundCamera() throws Exception {
        // No "start" has bound a camera here, so setZoom answers false.
        assertFalse(new NativeCommandHandler(new ScannerActivity()).setZoom(2f));
    }

    @Test
    public void analyzeImageAnswersTheCodesInAFileOrAnError() throws Exception {
        MainActivity activity = listen();
        TestHost.Reply found = TestHost.call(activity, ScannerActivity.CHANNEL, "analyzeImage",
                Collections.singletonMap("path", file(picture("hello", 300, 300, 200))));
        assertEquals("hello", ((Map) ((List) found.result).get(0)).get("rawValue"));
        TestHost.Reply none = TestHost.call(activity, ScannerActivity.CHANNEL, "analyzeImage",
                Collections.singletonMap("path", file(picture(null, 100, 100, 0))));
        assertTrue(((List) none.result).isEmpty());
        TestHost.Reply unreadable = TestHost.call(activity, ScannerActivity.CHANNEL, "analyzeImage",
                Collections.singletonMap("path", "/nonexistent.png"));
        // A file that cannot be read gives the error code "analyze".
        assertEquals("analyze", unreadable.code);
    }
}
