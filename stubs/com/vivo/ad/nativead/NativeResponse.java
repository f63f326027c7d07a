// Stand-in for the ad SDK (an ad service that can't be had here): see README.md.
package com.vivo.ad.nativead;

import android.view.View;

import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;

import java.util.List;

/** One served native ad, read from a line of the stand-in's inventory. */
public class NativeResponse {

    private final int adType;
    private final int materialMode;
    private final String title;
    private final String desc;
    private final String iconUrl;
    private final List<String> imgUrl;
    private final NativeAdListener listener;

    public NativeResponse(int adType, int materialMode, String title, String desc, String iconUrl,
                          List<String> imgUrl, NativeAdListener listener) {
        this.adType = adType;
        this.materialMode = materialMode;
        this.title = title;
        this.desc = desc;
        this.iconUrl = iconUrl;
        this.imgUrl = imgUrl;
        this.listener = listener;
    }

    public int getAdType() {
        return adType;
    }

    public int getMaterialMode() {
        return materialMode;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public List<String> getImgUrl() {
        return imgUrl;
    }

    /** A click on the registered container reaches the listener's onClick with this ad. */
    public void registerView(VivoNativeAdContainer container, View clickView, View closeView) {
        container.setOnClickListener(v -> listener.onClick(this));
    }
}
