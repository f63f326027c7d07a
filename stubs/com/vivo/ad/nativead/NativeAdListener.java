// Stand-in for the ad SDK (an ad service that can't be had here): see README.md.
package com.vivo.ad.nativead;

import com.vivo.ad.model.AdError;

import java.util.List;

/** What the SDK reports about one native ad request. */
public interface NativeAdListener {

    void onADLoaded(List<NativeResponse> list);

    void onNoAD(AdError adError);

    void onClick(NativeResponse nativeResponse);

    void onAdShow(NativeResponse nativeResponse);
}
