// Stand-in for a CameraX camera bound to the app: a device with no sensor. Frames handed to it
// (a luminance plane, as the Y plane of a camera image) go to its analyzer on the calling thread;
// its torch (always off) and zoom states are observable, each observer getting the current value first.
// The camera bound now is `bound`, so that whoever plays the sensor can reach it.
package androidx.camera.core;

import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.List;

public final class Camera {
    public static volatile Camera bound;
    public final int width;
    public final int height;
    private final CameraControl control = this::setZoom;
    private final List<Function1> zoomObservers = new ArrayList<>();
    private Analyzer analyzer;
    private double zoomRatio = 1.0;

    public interface Analyzer {
        void analyze(byte[] luminance, int width, int height);
    }

    private Camera(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static synchronized Camera bind(int width, int height) {
        bound = new Camera(width, height);
        return bound;
    }

    public synchronized void unbind() {
        analyzer = null;
        zoomObservers.clear();
        if (bound == this) bound = null;
    }

    public CameraControl getCameraControl() {
        return control;
    }

    public synchronized void setAnalyzer(Analyzer analyzer) {
        this.analyzer = analyzer;
    }

    public void frame(byte[] luminance) {
        Analyzer current;
        synchronized (this) {
            current = analyzer;
        }
        if (current != null) current.analyze(luminance, width, height);
    }

    public void observeTorch(Function1 observer) {
        observer.invoke(0); // the device has no torch: always off
    }

    public synchronized void observeZoom(Function1 observer) {
        zoomObservers.add(observer);
        observer.invoke(zoomRatio);
    }

    public synchronized void setZoom(float ratio) {
        zoomRatio = Math.max(1.0, Math.min(ratio, 10.0));
        for (Function1 observer : zoomObservers) observer.invoke(zoomRatio);
    }
}
