// Stand-in for CameraX's camera control implementation: h sets the zoom ratio of its camera.
package G;

public final class c_2 implements D_2 {
    private final W.b_2 camera;

    public c_2(W.b_2 camera) {
        this.camera = camera;
    }

    public void h(float zoomRatio) {
        camera.setZoom(zoomRatio);
    }
}
