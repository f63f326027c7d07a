package app.ad.nativead;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ConfigBridgeTest {

    @Test
    public void theSlotPicksAnIdAndAnythingElseHasNone() {
        assertEquals("native-home-picture", ConfigBridge.getUserToken("home", 0));
        assertEquals("native-home-icon", ConfigBridge.getUserToken("home", 1));
        assertEquals("", ConfigBridge.getUserToken("home", 2));
        assertEquals("", ConfigBridge.getUserToken("nowhere", 0));
    }
}
