/*
 * Loads one native banner ad through the ad SDK's VivoNativeAd and shows it at the top or bottom
 * of the screen, passing its lifecycle on to an AdEventListener. The constructor inflates a
 * layout, sizes it from DeviceInfo and starts the load with this view as the SDK's listener, so
 * results come back to onADLoaded or onNoAD on the same instance. A loaded response is kept in
 * nativeResponse, and bindAd then fills the icon, title and description, shows the container and
 * wires the close button, mostly deferring the fill to the container's next layout pass. Clicks,
 * the close button and closeAd hide the container and report to the listener, which is called
 * without any null check.
 */
package ad.nativebanner;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import app.ad.nativead.listener.AdEventListener;
import app.ad.sdk.core.device.DeviceInfo;
import app.ad.sdk.core.util.ResourceHelper;
import app.text.store.values.AdStrings;

import java.util.List;

/**
 * A RelativeLayout whose only child is the inflated banner layout; it is also its own
 * NativeAdListener, so the instance that owns the views gets the load results.
 */
public class NativeBannerView extends RelativeLayout implements NativeAdListener {

    /**
     * Created in loadAd and held for the lifetime of this view.
     */
    private VivoNativeAd nativeAd;
    /**
     * The first ad from onADLoaded; the deferred layout callbacks read this field when they run,
     * not a copy taken when they were added.
     */
    private NativeResponse nativeResponse;
    /**
     * The inner container that is shown, hidden and emptied; it starts GONE and only bindAd makes
     * it VISIBLE.
     */
    private VivoNativeAdContainer nativeContainer;
    ImageView closeButton;
    ImageView logoView;

    private Context context;
    private Activity activity;
    private ViewGroup adContainer;
    /**
     * Passed to NativeAdParams.Builder as the slot to load.
     */
    private String codeId = "";
    /**
     * Chooses the layout ("104" gives top, anything else bottom) and is appended to error reports.
     */
    private String adPosition = "";
    private String adFlag = "0";

    private AdEventListener adListener;
    /**
     * Only its background image is set, in the constructor; no click handler is attached here.
     */
    private ImageView fakeCloseButton;
    /**
     * The inflated layout; every findViewById lookup for the ad views goes through it.
     */
    View rootView;

    public void notifyAdClosed(){
        adListener.onAdClosed();
    }

    /**
     * Hides without removing child views, then reports closed; hideAd reports nothing, while the
     * close button also empties the container.
     */
    public void closeAd() {
        nativeContainer.setVisibility(View.GONE);
        notifyAdClosed();
    }

    /**
     * Hides silently: the listener is not told, so use closeAd when the close should be reported.
     */
    public void hideAd() {
        nativeContainer.setVisibility(View.GONE);
    }

    public void notifyAdClick(){
        adListener.onAdClick();
    }

    public void notifyAdReady(){
        adListener.onAdReady();
    }

    /**
     * Returns the inner container, not this view, so hiding it leaves this layout attached.
     */
    public View getNativeContainer(){
        return nativeContainer;
    }


    public void notifyAdShow(){
        adListener.onAdShow();
    }

    /**
     * The SDK's show callback is ignored; the listener's onAdShow is sent from bindAd instead,
     * before any content is loaded.
     */
    @Override
    public void onAdShow(NativeResponse nativeResponse) {
    }

    @Override
    public void onADLoaded(List<NativeResponse> list) {
            // Only the first response is used; a null list, an empty list and a null first entry
            // all end in the same no-ad failure.
            if(list!=null && list.size()>0){

                if (list.get(0)!=null)
                {
                    // Ready is reported before binding, so the listener hears ready first and then
                    // show from bindAd.
                    notifyAdReady();
                    nativeResponse = list.get(0);

                    bindAd();
                }else {
                    adListener.onAdFailed(AdStrings.noAdError());
                }
            }else{
                adListener.onAdFailed(AdStrings.noAdError());
            }



    }


    @Override
    public void onClick(NativeResponse nativeResponse) {
        // Reports the click, then empties and hides the container; unlike the close button,
        // onAdClosed is not sent here.
        notifyAdClick();

        nativeContainer.removeAllViews();
        nativeContainer.setVisibility(View.GONE);

    }




    @Override
    public void onNoAD(AdError adError) {
        // The SDK message goes to the listener, and the error code joined to the position is
        // reported, so code 5 at position "104" gives "5|104".
        adListener.onAdFailed(adError.getErrorMsg());
        AdManager.reportError("ADSDK",adError.getErrorCode()+"|"+adPosition);

    }

    private void loadAd() {
        NativeAdParams.Builder builder = new NativeAdParams.Builder(codeId);
        NativeAdParams nativeAdParams = builder.build();
        // The context is cast to Activity, so a context that is not an Activity throws
        // ClassCastException here; this view is the SDK listener, so results arrive in onADLoaded
        // or onNoAD.
        nativeAd = new VivoNativeAd((Activity) context, nativeAdParams, this);
        nativeAd.loadAd();
    }

    /**
     * Returns true if the string is null or contains only whitespace.
     */
    private boolean isBlank(String str) {
        // A string of only spaces trims to length 0 and counts as blank, so such a title or
        // description is not shown.
        return null == str || str.trim().length() == 0;
    }

    /**
     * Returns true if the ad has no image URL, or its first one is empty.
     */
    private boolean isFirstImageMissing() {
        List<String> images = nativeResponse.getImgUrl();
        // Only the first URL is checked; later entries are never read.
        return images == null || images.isEmpty() || images.get(0).isEmpty();
    }

    /**
     * Does nothing while nativeResponse is null. Ad type 1 and any type other than 1 or 2 take the
     * same path; type 2 differs only when material mode is -1, where the content is set at once
     * instead of after layout.
     */
    private void bindAd() {
        if (nativeResponse != null) {
            if(nativeResponse.getAdType() == 1) {

                // Show is reported before any image or text is set and before registerView.
                notifyAdShow();

                // The fill waits for the next global layout pass, such as the one after the
                // container turns VISIBLE below, so the ad views are attached and laid out when
                // images are loaded into them.
                nativeContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        // The listener removes itself first, so the fill runs once however many
                        // layouts follow; removeOnGlobalLayoutListener exists from API 16
                        // (JELLY_BEAN), and older versions only have the deprecated name.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            nativeContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            nativeContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }


                        // With material mode -1 and a non-empty icon URL, the icon is shown.
                        // Otherwise the first image URL is used.
                        if(nativeResponse.getMaterialMode() == -1 && !nativeResponse.getIconUrl().isEmpty()){
                            ImageView nativeIcon = rootView.findViewById(R.id.view_icon);
                            ImageLoader.with(activity).load(nativeResponse.getIconUrl()).build().into(nativeIcon);
                        }else {
                            // No image URL, or an empty first one, reports a failure and skips the
                            // title and description. onAdShow has already been reported by then, so a
                            // listener can see show followed by failure.
                            if(isFirstImageMissing()){
                                adListener.onAdFailed(AdStrings.imageMissingError());
                                return;
                            }
                            ImageView nativeIcon = rootView.findViewById(R.id.view_icon);
                            ImageLoader.with(activity).load(nativeResponse.getImgUrl().get(0)).asImage().build().into(nativeIcon);
                        }
                        // A blank title leaves the view as inflated; selected state with MARQUEE
                        // and a repeat limit of -1 makes a title too long for the view scroll
                        // without end instead of being cut.
                        if (!isBlank(nativeResponse.getTitle())) {

                            TextView titleTv = rootView.findViewById(R.id.view_title);
                            titleTv.setText(nativeResponse.getTitle());

                            rootView.findViewById(R.id.view_title).setSelected(true);
                            ((TextView) rootView.findViewById(R.id.view_title)).setEllipsize(TextUtils.TruncateAt.MARQUEE);
                            ((TextView) rootView.findViewById(R.id.view_title)).setMarqueeRepeatLimit(-1);
                            rootView.findViewById(R.id.view_title).setFocusable(true);
                        }
                        // Same marquee setup as the title, applied to the description.
                        if (!isBlank(nativeResponse.getDesc())) {
                            TextView descTv = rootView.findViewById(R.id.view_desc);
                            descTv.setText(nativeResponse.getDesc());

                            rootView.findViewById(R.id.view_desc).setSelected(true);
                            ((TextView) rootView.findViewById(R.id.view_desc)).setEllipsize(TextUtils.TruncateAt.MARQUEE);
                            ((TextView) rootView.findViewById(R.id.view_desc)).setMarqueeRepeatLimit(-1);
                            rootView.findViewById(R.id.view_desc).setFocusable(true);
                        }


                    }
                });
                // Made visible right after the listener is added, so the layout of the now visible
                // container triggers the fill.
                nativeContainer.setVisibility(VISIBLE);


                // The close button reports closed, then empties and hides the container; after
                // that closeAd and hideAd only hide an empty container.
                closeButton.setVisibility(VISIBLE);
                closeButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adListener.onAdClosed();
                        nativeContainer.removeAllViews();
                        nativeContainer.setVisibility(View.GONE);
                    }
                });
                // Registered last, once the container is visible and the close handler is set; the
                // two remaining arguments are passed as null.
                nativeResponse.registerView(nativeContainer, null, null);
            }else if(nativeResponse.getAdType() == 2){

                notifyAdShow();


                // Material mode -1 skips the deferred fill: content is set at once, and only the
                // icon URL is used, with no fallback to the first image and no image-missing
                // failure.
                if (nativeResponse.getMaterialMode() == -1) {

                    // This listener does nothing except remove itself after the first layout.
                    nativeContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                nativeContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } else {
                                nativeContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        }
                    });

                    // Without image material the icon and texts are filled in right away
                    if (!nativeResponse.getIconUrl().isEmpty()) {
                        ImageView nativeIcon = rootView.findViewById(R.id.view_icon);
                        ImageLoader.with(activity).load(nativeResponse.getIconUrl()).build().into(nativeIcon);
                    }

                    if (!isBlank(nativeResponse.getTitle())) {

                        TextView titleTv = rootView.findViewById(R.id.view_title);
                        titleTv.setText(nativeResponse.getTitle());

                        rootView.findViewById(R.id.view_title).setSelected(true);
                        ((TextView) rootView.findViewById(R.id.view_title)).setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        ((TextView) rootView.findViewById(R.id.view_title)).setMarqueeRepeatLimit(-1);
                        rootView.findViewById(R.id.view_title).setFocusable(true);
                    }
                    if (!isBlank(nativeResponse.getDesc())) {
                        TextView descTv = rootView.findViewById(R.id.view_desc);
                        descTv.setText(nativeResponse.getDesc());
                        rootView.findViewById(R.id.view_desc).setSelected(true);
                        ((TextView) rootView.findViewById(R.id.view_desc)).setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        ((TextView) rootView.findViewById(R.id.view_desc)).setMarqueeRepeatLimit(-1);
                        rootView.findViewById(R.id.view_desc).setFocusable(true);
                    }

                } else {

                    // The same deferred fill as for type 1, including the image-missing failure
                    // that stops before the title and description are set.
                    nativeContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                nativeContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } else {
                                nativeContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }


                            if (nativeResponse.getMaterialMode() == -1 && !nativeResponse.getIconUrl().isEmpty()) {
                                ImageView nativeIcon = rootView.findViewById(R.id.view_icon);
                                ImageLoader.with(activity).load(nativeResponse.getIconUrl()).build().into(nativeIcon);
                            } else {
                                if (isFirstImageMissing()) {
                                    adListener.onAdFailed(AdStrings.imageMissingError());
                                    return;
                                }
                                ImageView nativeIcon = rootView.findViewById(R.id.view_icon);
                                ImageLoader.with(activity).load(nativeResponse.getImgUrl().get(0)).asImage().build().into(nativeIcon);
                            }

                            if (!isBlank(nativeResponse.getTitle())) {

                                TextView titleTv = rootView.findViewById(R.id.view_title);
                                titleTv.setText(nativeResponse.getTitle());

                                rootView.findViewById(R.id.view_title).setSelected(true);
                                ((TextView) rootView.findViewById(R.id.view_title)).setEllipsize(TextUtils.TruncateAt.MARQUEE);
                                ((TextView) rootView.findViewById(R.id.view_title)).setMarqueeRepeatLimit(-1);
                                rootView.findViewById(R.id.view_title).setFocusable(true);
                            }
                            if (!isBlank(nativeResponse.getDesc())) {
                                TextView descTv = rootView.findViewById(R.id.view_desc);
                                descTv.setText(nativeResponse.getDesc());

                                rootView.findViewById(R.id.view_desc).setSelected(true);
                                ((TextView) rootView.findViewById(R.id.view_desc)).setEllipsize(TextUtils.TruncateAt.MARQUEE);
                                ((TextView) rootView.findViewById(R.id.view_desc)).setMarqueeRepeatLimit(-1);
                                rootView.findViewById(R.id.view_desc).setFocusable(true);
                            }


                        }
                    });
                    nativeContainer.setVisibility(VISIBLE);


                }




                // Reached on both material paths, so the container ends up visible either way.
                nativeContainer.setVisibility(VISIBLE);


                // Same close handling as for type 1.
                closeButton.setVisibility(VISIBLE);
                closeButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adListener.onAdClosed();
                        nativeContainer.removeAllViews();
                        nativeContainer.setVisibility(View.GONE);
                    }
                });
                nativeResponse.registerView(nativeContainer, null, null);
            }else{

                // Any other ad type follows the type 1 path unchanged.
                notifyAdShow();

                    nativeContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                nativeContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } else {
                                nativeContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }


                            if(nativeResponse.getMaterialMode() == -1 && !nativeResponse.getIconUrl().isEmpty()){
                                ImageView nativeIcon = rootView.findViewById(R.id.view_icon);
                                ImageLoader.with(activity).load(nativeResponse.getIconUrl()).build().into(nativeIcon);
                            }else {
                                if(isFirstImageMissing()){
                                    adListener.onAdFailed(AdStrings.imageMissingError());
                                    return;
                                }
                                ImageView nativeIcon = rootView.findViewById(R.id.view_icon);
                                ImageLoader.with(activity).load(nativeResponse.getImgUrl().get(0)).asImage().build().into(nativeIcon);
                            }
                            if (!isBlank(nativeResponse.getTitle())) {

                                TextView titleTv = rootView.findViewById(R.id.view_title);
                                titleTv.setText(nativeResponse.getTitle());

                                rootView.findViewById(R.id.view_title).setSelected(true);
                                ((TextView) rootView.findViewById(R.id.view_title)).setEllipsize(TextUtils.TruncateAt.MARQUEE);
                                ((TextView) rootView.findViewById(R.id.view_title)).setMarqueeRepeatLimit(-1);
                                rootView.findViewById(R.id.view_title).setFocusable(true);
                            }
                            if (!isBlank(nativeResponse.getDesc())) {
                                TextView descTv = rootView.findViewById(R.id.view_desc);
                                descTv.setText(nativeResponse.getDesc());

                                rootView.findViewById(R.id.view_desc).setSelected(true);
                                ((TextView) rootView.findViewById(R.id.view_desc)).setEllipsize(TextUtils.TruncateAt.MARQUEE);
                                ((TextView) rootView.findViewById(R.id.view_desc)).setMarqueeRepeatLimit(-1);
                                rootView.findViewById(R.id.view_desc).setFocusable(true);
                            }


                        }
                    });




                nativeContainer.setVisibility(VISIBLE);


                closeButton.setVisibility(VISIBLE);
                closeButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adListener.onAdClosed();
                        nativeContainer.removeAllViews();
                        nativeContainer.setVisibility(View.GONE);
                    }
                });
                nativeResponse.registerView(nativeContainer, null, null);
            }

        }

    }

    /**
     * Form without XML attributes; it needs the same non-null activity, adPosition and listener as
     * the full constructor.
     */
    public NativeBannerView(Context context, Activity activity, String codeId, String adPosition, AdEventListener adListener) {
        this(context, activity, null, codeId, adPosition, adListener);
    }

    public NativeBannerView(Context context, Activity activity, AttributeSet attrs, String codeId, String adPosition, AdEventListener adListener) {
        super(context, attrs, 0);
        this.context = context;
        this.activity = activity;
        this.codeId = codeId;
        this.adListener = adListener;
        // adPosition must be non-null, since equals is called on it below.
        this.adPosition = adPosition;
        // Position "104" shows the banner at the top, all others at the bottom
        if(adPosition.equals("104")) {
            // Inflated with no parent, so addView below gives it this layout's default layout
            // parameters.
            rootView  = activity.getLayoutInflater().inflate(R.layout.native_banner_free_top, null);
            adContainer = rootView.findViewById(R.id.view_ad_container);
            nativeContainer = rootView.findViewById(R.id.view_ad_container_total);
            closeButton = rootView.findViewById(R.id.close_btn);
            logoView = rootView.findViewById(R.id.ad_logo);

            fakeCloseButton = rootView.findViewById(R.id.fake_close_btn);
            // The close icon is looked up at runtime by name and type through ResourceHelper
            // instead of a generated R id.
            fakeCloseButton.setBackgroundResource(ResourceHelper.getResourceId(this.activity, AdStrings.closeIconName(), AdStrings.closeIconType()));

            // The inner container takes the size of its content.
            nativeContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            FrameLayout.LayoutParams params;
            RelativeLayout adRoot = rootView.findViewById(R.id.banner_width_layout);
            params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The banner's outer layout gets its pixel size from DeviceInfo and is centred
            // horizontally, at the top here and at the bottom in the other branch.
            params.width = DeviceInfo.getInstance().getBannerWidth();
            params.height = DeviceInfo.getInstance().getBannerHeight();
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            adRoot.setLayoutParams(params);


        } else {
            // Same setup as the top branch except for the layout resource and BOTTOM gravity.
            rootView  = activity.getLayoutInflater().inflate(R.layout.native_banner_free_bottom, null);
            adContainer = rootView.findViewById(R.id.view_ad_container);
            nativeContainer = rootView.findViewById(R.id.view_ad_container_total);
            closeButton = rootView.findViewById(R.id.close_btn);
            logoView = rootView.findViewById(R.id.ad_logo);

            fakeCloseButton = rootView.findViewById(R.id.fake_close_btn);
            fakeCloseButton.setBackgroundResource(ResourceHelper.getResourceId(this.activity, AdStrings.closeIconName(), AdStrings.closeIconType()));

            nativeContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            FrameLayout.LayoutParams params;
            RelativeLayout adRoot = rootView.findViewById(R.id.banner_width_layout);
            params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.width = DeviceInfo.getInstance().getBannerWidth();
            params.height = DeviceInfo.getInstance().getBannerHeight();
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            adRoot.setLayoutParams(params);


        }
        // All views are found and added before loadAd, because the SDK callbacks and bindAd use
        // rootView, nativeContainer and closeButton.
        addView(rootView);

            loadAd();

        // The container stays hidden until a loaded ad is bound, so a failed load leaves it GONE.
        nativeContainer.setVisibility(GONE);

    }





}
