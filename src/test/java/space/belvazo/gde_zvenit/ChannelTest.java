package space.belvazo.gde_zvenit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
    @Test
    public void getStatusReportsFifteenEntries() throws Exception {
        MainActivity activity = TestHost.launch();
        TestHost.Reply reply = TestHost.call(activity, "getStatus", null);
        System.out.println(reply.result + " " + reply.message);
        Map status = (Map) reply.result;
        assertEquals(15, status.size());
        assertEquals(false, status.get("isPaired"));
        assertEquals(true, status.get("isFirebaseReady"));
    }
}
