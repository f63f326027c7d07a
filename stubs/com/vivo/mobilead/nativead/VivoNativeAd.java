// Stand-in for the ad SDK (an ad service that can't be had here): see README.md.
package com.vivo.mobilead.nativead;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Properties;

/**
 * One native ad request. The ads come from an inventory file, stubs/ads.properties unless the
 * system property vivo.ads names another, one line an ad:
 * {@code id=adType|materialMode|title|desc|iconUrl|imgUrls} (imgUrls comma-separated).
 * The answer comes later on the main looper, never inside loadAd().
 */
public class VivoNativeAd {

    /** The code of the no-ad answer. */
    public static final int NO_AD = 1;

    private final NativeAdParams params;
    private final NativeAdListener listener;

    public VivoNativeAd(Activity activity, NativeAdParams params, NativeAdListener listener) {
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        final String id = params.positionId == null ? "" : params.positionId;
        final String line = id.isEmpty() ? null : inventory().getProperty(id);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (line == null) {
                listener.onNoAD(new AdError(NO_AD, "no ad for id '" + id + "'"));
                return;
            }
            String[] f = line.split("\\|", -1);
            NativeResponse ad = new NativeResponse(number(field(f, 0)), number(field(f, 1)), field(f, 2),
                    field(f, 3), field(f, 4), Arrays.asList(field(f, 5).split(",", -1)), listener);
            listener.onADLoaded(Collections.singletonList(ad));
        });
    }

    private static String field(String[] fields, int index) {
        return fields.length > index ? fields[index] : "";
    }

    private static int number(String field) {
        return field.trim().isEmpty() ? 0 : Integer.parseInt(field.trim());
    }

    private static Properties inventory() {
        Properties ads = new Properties();
        try (InputStream in = new FileInputStream(System.getProperty("vivo.ads", "stubs/ads.properties"))) {
            ads.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the ad inventory", e);
        }
        return ads;
    }
}
