// Stand-in for CameraX's CameraControl (a device part: see Camera): sets the zoom ratio of its camera.
package androidx.camera.core;

public interface CameraControl {
    void setZoomRatio(float zoomRatio);
}
