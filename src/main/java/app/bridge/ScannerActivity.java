package app.bridge;

import channel.MethodCall;
import channel.MethodCallHandler;
import channel.MethodReply;

import events.EventPublisher;

/**
 * The scanner's channel handler. "start" binds the camera and streams barcodes and the torch and
 * zoom states to the event channel; "analyzeImage" decodes an image file (argument "path");
 * "stop" unbinds the camera.
 */
public final class ScannerActivity implements MethodCallHandler {
    public static final String CHANNEL = "space.belvazo.gde_zvenit/scanner";
    public static final String EVENTS = "space.belvazo.gde_zvenit/scanner/events";
    public final EventPublisher events = new EventPublisher();
    public final CameraScanner scanner;
    /** The analysis call waiting for its answer. */
    public MethodReply analysisReply;

    public ScannerActivity() {
        this.scanner = new CameraScanner(new NativeCommandHandler(this));
    }

    @Override
    public void onMethodCall(MethodCall call, MethodReply reply) {
        String method = call.method;
        if ("start".equals(method)) {
            scanner.start(new BarcodeSender(this), new ResultForwarder(this, 2), new ResultForwarder(this, 3),
                    new ResultForwarder(this, 4), new ErrorForwarder(reply, 0), new ErrorForwarder(reply, 1));
        } else if ("analyzeImage".equals(method)) {
            analysisReply = reply;
            scanner.analyzeImage((String) call.argument("path"), new ResultForwarder(this, 1), new ResultForwarder(this, 0));
        } else if ("stop".equals(method)) {
            scanner.stop();
            reply.success(null);
        } else {
            reply.notImplemented();
        }
    }
}
