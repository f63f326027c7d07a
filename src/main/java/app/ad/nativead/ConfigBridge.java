package app.ad.nativead;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * The ad ids of each placement, from ad_config.properties: a line {@code placement=id0,id1,...},
 * the slot picking one.
 */
public final class ConfigBridge {

    private static final Properties SETTINGS = load();

    private ConfigBridge() {
    }

    /** The ad id for a placement and slot; "" for an unknown placement or a slot past its list. */
    public static String getAdId(String placement, int slot) {
        String ids = SETTINGS.getProperty(placement);
        if (ids == null) {
            return "";
        }
        String[] slots = ids.split(",");
        return slot >= 0 && slot < slots.length ? slots[slot].trim() : "";
    }

    private static Properties load() {
        Properties settings = new Properties();
        try (InputStream in = ConfigBridge.class.getResourceAsStream("/ad_config.properties")) {
            settings.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return settings;
    }
}
