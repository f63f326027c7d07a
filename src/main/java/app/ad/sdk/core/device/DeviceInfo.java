package app.ad.sdk.core.device;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * The banner's size in pixels: the screen's shorter side wide, at a 640:100 ratio.
 */
public final class DeviceInfo {

    private static final DeviceInfo INSTANCE = new DeviceInfo();

    private DeviceInfo() {
    }

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    public int getBannerWidth() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    public int getBannerHeight() {
        return getBannerWidth() * 100 / 640;
    }
}
