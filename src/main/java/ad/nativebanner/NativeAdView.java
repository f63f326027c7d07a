/*
 * Shows one native banner ad from the vivo ad SDK inside a FrameLayout and relays its life cycle
 * to an AdEventListener. The constructor inflates a layout chosen by screen orientation, looks up
 * its views, resolves the ad id from ConfigBridge and starts a load with this view as the SDK
 * listener. When onADLoaded delivers a response, the view reports ready, then renderAd reports
 * show and fills the image, title and description. Every failure path goes back through
 * adListener.onAdFailed. The close button and the SDK click callback both empty and hide the
 * holder.
 */
package ad.nativebanner;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.nativead.NativeAdParams;
import com.vivo.mobilead.nativead.VivoNativeAd;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;

import app.image.loader.ImageLoader;

import app.game.shell.main.R;

import app.ad.nativead.AdManager;
import app.ad.nativead.ConfigBridge;
import app.ad.nativead.listener.AdEventListener;
import app.text.store.values.AdStrings;

import java.util.List;

/**
 * Implements NativeAdListener so the SDK calls onADLoaded, onNoAD, onClick and onAdShow on this
 * same instance that owns the views.
 */
public class NativeAdView extends FrameLayout implements NativeAdListener {

    /**
     * Set by the constructor, so each view reports to the listener it was built with.
     */
    public AdEventListener adListener;
    private String placementId = "";
    private String adId = "";
    private String sourceId = "0";
    private String sourceType = "0";
    private Activity activity;
    /**
     * Slot number passed with placementId to ConfigBridge.getAdId when the ad id is resolved.
     */
    private int slotIndex;
    /**
     * Loader built in loadAd4; each call replaces it with a new instance and a new request.
     */
    private VivoNativeAd vivoAd;
    /**
     * First ad from the latest successful load; null until onADLoaded accepts one, and renderAd
     * does nothing while it is null.
     */
    private NativeResponse nativeResponse;
    private ImageView mediaImage;
    private final LinearLayout videoContainer;
    private VivoNativeAdContainer adContainer;
    private TextView titleText;
    private TextView contentText;
    private ImageView closeButton;
    /**
     * Assigned the same object as videoContainer in the constructor, so clearing it empties the
     * video container inflated from the layout.
     */
    private ViewGroup adHolder;
    private ImageView coverImage;
    /**
     * Raw screen coordinates of the most recent finger lift anywhere over this view, kept by
     * dispatchTouchEvent.
     */
    private int touchRawX;
    private int touchRawY;

    /**
     * Convenience form that passes null attributes to the full constructor, which also starts the
     * ad load.
     */
    public NativeAdView(Activity context, String placement, int slot, AdEventListener listener) {
        this(context, placement, slot, listener, null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_UP is recorded, so the stored point is where the last tap ended; the event
        // still goes to super afterwards, and child views such as the close button keep receiving
        // it.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            this.touchRawX = (int) event.getRawX();
            this.touchRawY = (int) event.getRawY();
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Whitespace-only text counts as blank: "  " trims to length 0 and returns true, so a title of
     * spaces leaves the text view unchanged.
     */
    private boolean isBlank(String value) {
        return value == null || value.trim().length() == 0;
    }

    /**
     * Only the first entry is checked: a list of ["", "b.jpg"] counts as missing even though a
     * second URL exists.
     */
    private boolean isFirstImageMissing() {
        List<String> images = nativeResponse.getImgUrl();
        return images == null || images.isEmpty() || images.get(0).isEmpty();
    }

    /**
     * Picks a branch by the ad type of nativeResponse: 1, 2 or anything else. Each branch reports
     * show, fills the views, makes the container, holder and close button visible, sets the close
     * handler, and finally registers the container with the response.
     */
    private void renderAd() {
        if (nativeResponse != null) {
            if (nativeResponse.getAdType() == 1) {

                // Show is reported before any image loads or the layout pass runs. If the image
                // turns out to be missing, the listener therefore receives onAdShow followed by
                // onAdFailed.
                notifyAdShow();
                // Filling the views waits for the next layout pass of adContainer, so the image
                // and text are set once the container has been laid out after being made visible
                // below.
                adContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // removeOnGlobalLayoutListener exists only from API 16. Older devices use
                        // the older name. Removing the listener first makes it run once; otherwise
                        // each later layout pass would reload the image and reset the text.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            adContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            adContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        // Material mode -1: show the icon instead of the main image
                        if (nativeResponse.getMaterialMode() == -1 && !nativeResponse.getIconUrl().isEmpty()) {
                            ImageLoader.with(activity)
                                    .load(nativeResponse.getIconUrl())
                                    .build().into(mediaImage);
                        } else {
                            // No image URL, or an empty first one, reports a failure and returns
                            // before the title and description are set, so both stay empty.
                            if (isFirstImageMissing()) {
                                adListener.onAdFailed(AdStrings.imageMissingError());
                                return;
                            }
                            ImageLoader.with(activity)
                                    .load(nativeResponse.getImgUrl().get(0))
                                    .asImage().build().into(mediaImage);
                        }
                        // A marquee only scrolls while the TextView is selected, so
                        // setSelected(true) is needed alongside the ellipsize mode; a repeat limit
                        // of -1 keeps it scrolling forever.
                        if (!isBlank(nativeResponse.getTitle())) {
                            titleText.setText(nativeResponse.getTitle());
                            titleText.setSelected(true);
                            titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                            titleText.setMarqueeRepeatLimit(-1);
                            titleText.setFocusable(true);
                        }
                        if (!isBlank(nativeResponse.getDesc())) {
                            contentText.setText(nativeResponse.getDesc());
                            contentText.setSelected(true);
                            contentText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                            contentText.setMarqueeRepeatLimit(-1);
                            contentText.setFocusable(true);
                        }

                    }
                });

                // Visibility is set after the layout listener is added, so the layout pass caused
                // by showing the container triggers the fill.
                adContainer.setVisibility(View.VISIBLE);
                adHolder.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.VISIBLE);

                // Closing reports onAdClosed, empties the holder and hides both the holder and the
                // container. The response itself is left registered.
                closeButton.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        adListener.onAdClosed();
                        adHolder.removeAllViews();
                        adHolder.setVisibility(View.GONE);
                        adContainer.setVisibility(View.GONE);
                    }
                });

                // Called last in every branch, after the container is visible and its close
                // handler is in place.
                nativeResponse.registerView(adContainer, null, null);

            } else if (nativeResponse.getAdType() == 2) {

                notifyAdShow();

                // In material mode -1 the icon and text are applied right away instead of inside a
                // layout callback.
                if (nativeResponse.getMaterialMode() == -1) {
                    // This listener only unregisters itself and fills nothing.
                    adContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                adContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } else {
                                adContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }

                        }
                    });

                    // An empty icon URL simply skips the image, with no failure report, unlike the
                    // main-image paths that call onAdFailed.
                    if (!nativeResponse.getIconUrl().isEmpty()) {
                        ImageLoader.with(activity)
                                .load(nativeResponse.getIconUrl())
                                .build().into(mediaImage);
                    }
                    if (!isBlank(nativeResponse.getTitle())) {
                        titleText.setText(nativeResponse.getTitle());
                        titleText.setSelected(true);
                        titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        titleText.setMarqueeRepeatLimit(-1);
                        titleText.setFocusable(true);
                    }
                    if (!isBlank(nativeResponse.getDesc())) {
                        contentText.setText(nativeResponse.getDesc());
                        contentText.setSelected(true);
                        contentText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        contentText.setMarqueeRepeatLimit(-1);
                        contentText.setFocusable(true);
                    }

                } else {

                    // Same deferred fill as the type 1 branch: icon in mode -1 when present,
                    // otherwise the first image URL, or a failure report that leaves the text
                    // unset.
                    adContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                adContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } else {
                                adContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                            if (nativeResponse.getMaterialMode() == -1 && !nativeResponse.getIconUrl().isEmpty()) {
                                ImageLoader.with(activity)
                                        .load(nativeResponse.getIconUrl())
                                        .build().into(mediaImage);
                            } else {
                                if (isFirstImageMissing()) {
                                    adListener.onAdFailed(AdStrings.imageMissingError());
                                    return;
                                }
                                ImageLoader.with(activity)
                                        .load(nativeResponse.getImgUrl().get(0))
                                        .asImage().build().into(mediaImage);
                            }
                            if (!isBlank(nativeResponse.getTitle())) {
                                titleText.setText(nativeResponse.getTitle());
                                titleText.setSelected(true);
                                titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                                titleText.setMarqueeRepeatLimit(-1);
                                titleText.setFocusable(true);
                            }
                            if (!isBlank(nativeResponse.getDesc())) {
                                contentText.setText(nativeResponse.getDesc());
                                contentText.setSelected(true);
                                contentText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                                contentText.setMarqueeRepeatLimit(-1);
                                contentText.setFocusable(true);
                            }
                        }
                    });

                    // Of all the branches, only this one sets the media image visible explicitly.
                    // The others rely on the visibility given by the inflated layout.
                    mediaImage.setVisibility(View.VISIBLE);
                }
                adContainer.setVisibility(View.VISIBLE);
                adHolder.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.VISIBLE);

                closeButton.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        adListener.onAdClosed();
                        adHolder.removeAllViews();
                        adHolder.setVisibility(View.GONE);
                        adContainer.setVisibility(View.GONE);
                    }
                });
                nativeResponse.registerView(adContainer, null, null);
            } else {
                notifyAdShow();

                adContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            adContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            adContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }

                        if (nativeResponse.getMaterialMode() == -1 && !nativeResponse.getIconUrl().isEmpty()) {
                            ImageLoader.with(activity)
                                    .load(nativeResponse.getIconUrl())
                                    .build().into(mediaImage);
                        } else {
                            if (isFirstImageMissing()) {
                                adListener.onAdFailed(AdStrings.imageMissingError());
                                return;
                            }
                            ImageLoader.with(activity)
                                    .load(nativeResponse.getImgUrl().get(0))
                                    .asImage().build().into(mediaImage);
                        }

                        if (!isBlank(nativeResponse.getTitle())) {
                            titleText.setText(nativeResponse.getTitle());
                            titleText.setSelected(true);
                            titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                            titleText.setMarqueeRepeatLimit(-1);
                            titleText.setFocusable(true);
                        }
                        if (!isBlank(nativeResponse.getDesc())) {
                            contentText.setText(nativeResponse.getDesc());
                            contentText.setSelected(true);
                            contentText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                            contentText.setMarqueeRepeatLimit(-1);
                            contentText.setFocusable(true);
                        }
                    }
                });

                adContainer.setVisibility(View.VISIBLE);
                adHolder.setVisibility(View.VISIBLE);

                closeButton.setVisibility(View.VISIBLE);
                closeButton.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        adListener.onAdClosed();
                        adHolder.removeAllViews();
                        adHolder.setVisibility(View.GONE);
                        adContainer.setVisibility(View.GONE);
                    }
                });

                nativeResponse.registerView(adContainer, null, null);
            }
        }
    }

    /**
     * Despite its name, it returns nothing: it stores the id in adId, which loadAd4 reads, so it
     * must run first. It also depends on placementId and slotIndex already being set.
     */
    public void getAdId() {
        adId = ConfigBridge.getAdId(placementId, slotIndex);
    }

    /**
     * Null-guarded so it can be called whatever state the holder field is in. It clears and hides
     * only the holder, not adContainer.
     */
    public void clearAdView() {
        if (adHolder != null) {
            adHolder.removeAllViews();
            adHolder.setVisibility(View.GONE);
        }
    }

    /**
     * Builds request parameters from adId alone and starts the load. The result arrives through
     * onADLoaded or onNoAD on this view.
     */
    public void loadAd4() {
        NativeAdParams.Builder builder = new NativeAdParams.Builder(adId);
        vivoAd = new VivoNativeAd(activity, builder.build(), this);
        vivoAd.loadAd();
    }

    /**
     * Fields are assigned before inflation, and views are looked up before the load starts,
     * because the SDK callbacks and renderAd read activity, adListener and every view field.
     */
    public NativeAdView(Activity context, String placement, int slot, AdEventListener listener, AttributeSet attrs) {
        super(context, attrs);

        this.activity = context;
        this.adListener = listener;
        this.placementId = placement;
        this.slotIndex = slot;
        View root;
        // Portrait uses its own layout resource; any other orientation, including undefined, uses
        // the default one.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            root = context.getLayoutInflater().inflate(R.layout.native_cad_new_layout_portrait, null);
        } else {
            root = context.getLayoutInflater().inflate(R.layout.native_cad_new_layout, null);
        }
        // The root is inflated with no parent and then added, so this FrameLayout becomes its
        // parent.
        this.addView(root);
        mediaImage = root.findViewById(R.id.ad_media);
        videoContainer = root.findViewById(R.id.native_video_view);
        adContainer = root.findViewById(R.id.ad_view);
        titleText = root.findViewById(R.id.ad_title_text);
        contentText = root.findViewById(R.id.ad_content_text);
        closeButton = root.findViewById(R.id.native_close);
        adHolder = videoContainer;
        // The order is fixed: the id must be resolved before loadAd4 builds the request from it.
        this.getAdId();
        this.loadAd4();
    }

    /**
     * Accepts only the first ad of the list. An empty or null list, or a null first entry, is
     * reported as a no-ad failure instead.
     */
    @Override
    public void onADLoaded(List<NativeResponse> adList) {
        if (adList != null && adList.size() > 0 && adList.get(0) != null) {

            nativeResponse = adList.get(0);
            // Ready is reported before rendering, so a listener always sees onAdReady before the
            // onAdShow that renderAd sends.
            notifyAdReady();
            renderAd();
        } else {
            adListener.onAdFailed(AdStrings.noAdError());
        }
    }

    /**
     * An SDK click reports onAdClick and empties and hides the holder. Unlike the close button, it
     * leaves adContainer visible and does not report onAdClosed.
     */
    @Override
    public void onClick(NativeResponse response) {
        adListener.onAdClick();
        adHolder.removeAllViews();
        adHolder.setVisibility(View.GONE);
    }

    /**
     * The SDK message goes to the listener, while the error code is logged with the placement
     * joined by "|". For example, code 402 on placement "home" gives "402|home".
     */
    @Override
    public void onNoAD(AdError error) {
        adListener.onAdFailed(error.getErrorMsg());
        AdManager.reportError("ADSDK", error.getErrorCode() + "|" + placementId);
    }

    /**
     * Relays to adListener; nothing in this view calls it, since onClick calls the listener
     * directly.
     */
    public void notifyAdClick() {
        adListener.onAdClick();
    }

    public void notifyAdReady() {
        adListener.onAdReady();
    }

    /**
     * Called from renderAd at the start of every render branch. It is the only source of the
     * listener's onAdShow.
     */
    public void notifyAdShow() {
        adListener.onAdShow();
    }

    /**
     * Left empty, so the SDK's own show callback adds no second onAdShow to the one renderAd
     * already sent.
     */
    @Override
    public void onAdShow(NativeResponse response) {


    }
}
