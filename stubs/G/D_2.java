// Stand-in for CameraX's CameraControl (a device part: see W.b_2).
package G;

public interface D_2 {
}
