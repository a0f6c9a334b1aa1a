// Stand-in for a CameraX camera bound to the app: a device with no sensor. Frames handed to it
// (a luminance plane, as the Y plane of a camera image) go to its analyzer on the calling thread;
// its torch (always off) and zoom states are observable, each observer getting the current value first.
// The camera bound now is `bound`, so that whoever plays the sensor can reach it.
package W;

import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.List;

public final class b_2 {
    public static volatile b_2 bound;
    public final int width;
    public final int height;
    private final G.c_2 control = new G.c_2(this);
    private final List<Function1> zoomObservers = new ArrayList<>();
    private Analyzer analyzer;
    private double zoomRatio = 1.0;

    public interface Analyzer {
        void analyze(byte[] luminance, int width, int height);
    }

    private b_2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static synchronized b_2 bind(int width, int height) {
        bound = new b_2(width, height);
        return bound;
    }

    public synchronized void unbind() {
        analyzer = null;
        zoomObservers.clear();
        if (bound == this) bound = null;
    }

    /** getCameraControl */
    public G.D_2 p() {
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
