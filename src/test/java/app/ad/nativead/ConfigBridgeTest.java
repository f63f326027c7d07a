/*
 * Checks ConfigBridge against ad_config.properties: home's list holds two ids, so slot 2 and an
 * unknown placement both give an empty string.
 */
package app.ad.nativead;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ConfigBridgeTest {

    @Test
    public void theSlotPicksAnIdAndAnythingElseHasNone() {
        assertEquals("native-home-picture", ConfigBridge.getAdId("home", 0));
        assertEquals("native-home-icon", ConfigBridge.getAdId("home", 1));
        assertEquals("", ConfigBridge.getAdId("home", 2));
        assertEquals("", ConfigBridge.getAdId("nowhere", 0));
    }
}
