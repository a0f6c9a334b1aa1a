/*
 * Runs the app's method channel from a test, acting as the Flutter side. A stub cabinet server is
 * started and given a pairing code, and the activity is launched. Each method name and argument is
 * then sent in order and its reply printed.
 */
package space.belvazo.gde_zvenit;

import cabinet.StubServer;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the app in Robolectric and plays the Flutter side: calls the app's channel, prints each reply. */
@RunWith(RobolectricTestRunner.class)
public class ChannelExample {
    @Test
    public void playTheFlutterSide() throws Exception {
        StubServer cabinet = TestHost.startServer();
        cabinet.addPairingCode("DEMO-42", "Demo phone");
        MainActivity activity = TestHost.launch();
        // The QR text embeds the stub server's URL, so it can only be built after the server
        // starts. Its code must match the one registered above.
        String qr = "{\"apiUrl\":\"" + cabinet.baseUrl() + "\",\"code\":\"DEMO-42\"}";
        // Calls run in this order so that getStatus is seen before pairing and again after it. The
        // unknown method comes last and exercises the not-implemented reply.
        Object[][] calls = {{"getStatus", null}, {"pair", Collections.singletonMap("qr", qr)}, {"syncToken", null},
                {"getStatus", null}, {"testSound", null}, {"stopSound", null}, {"checkUpdate", null},
                {"openSettings", Collections.singletonMap("target", "dnd")}, {"unpair", null}, {"noSuchMethod", null}};
        for (Object[] call : calls) {
            TestHost.Reply reply = TestHost.call(activity, (String) call[0], call[1]);
            // A not-implemented reply is checked first, then an error code. Only after those is
            // the result shown, and a null result prints as "null".
            System.out.println(call[0] + " -> " + (reply.notImplemented ? "not implemented"
                    : reply.code != null ? "error " + reply.code + ": " + reply.message : String.valueOf(reply.result)));
        }
        cabinet.stop();
    }
}
