package app.ad.nativead.listener;

/**
 * What an ad view tells its caller: ready, then show, then a click, a close or a failure.
 */
public interface AdEventListener {

    void onAdReady();

    void onAdShow();

    void onAdClick();

    void onAdClosed();

    void onAdFailed(String message);
}
