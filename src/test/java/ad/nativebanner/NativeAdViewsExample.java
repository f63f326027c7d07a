/*
 * Puts all three ad views in one vertical LinearLayout, as an app screen would, and prints each
 * listener's events and the texts each view ends up showing. Every request is answered from the
 * SDK's inventory file. Output goes to standard out instead of assertions, so the test fails only
 * by timing out or throwing.
 */
package ad.nativebanner;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ad.nativead.listener.AdEventListener;
import app.game.shell.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays the app's part: a plain Activity shows a top banner, a bottom banner and a native ad
 * view, each with a listener that prints its events, then prints what each view shows.
 * Run with {@code mvn test -Dtest=NativeAdViewsExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAdViewsExample {

    @Test
    public void showTheViews() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        // The banner tests expect position code 104 to place the banner at the top and 105 at the
        // bottom.
        screen.addView(new NativeBannerView(activity, activity, "banner-picture", "104", printer("top banner")));
        screen.addView(new NativeAdView(activity, "home", 0, printer("native ad")));
        screen.addView(new NativeBannerView(activity, activity, "banner-icon", "105", printer("bottom banner")));
        activity.setContentView(screen);

        // Banners show their image in view_icon and the native view in ad_media; the three are
        // fetched once so allSet can poll them.
        ImageView[] images = {
                (ImageView) screen.getChildAt(0).findViewById(R.id.view_icon),
                (ImageView) screen.getChildAt(1).findViewById(R.id.ad_media),
                (ImageView) screen.getChildAt(2).findViewById(R.id.view_icon)};
        // The ads are bound on the first layout pass and their images set once loaded.
        AdTesting.idleUntil(() -> allSet(images));
        print("top banner", screen.getChildAt(0), R.id.view_title, R.id.view_desc, images[0]);
        print("native ad", screen.getChildAt(1), R.id.ad_title_text, R.id.ad_content_text, images[1]);
        print("bottom banner", screen.getChildAt(2), R.id.view_title, R.id.view_desc, images[2]);
    }

    /**
     * True only once all three images have a drawable; one missing image keeps idleUntil looping
     * until its five-second limit throws.
     */
    private static boolean allSet(ImageView[] images) {
        for (ImageView image : images) {
            if (image.getDrawable() == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads the title and description by the ids each layout uses, and reports only whether an
     * image was set, not which one.
     */
    private static void print(String name, android.view.View view, int titleId, int descId, ImageView image) {
        System.out.println(name + ": title '" + ((TextView) view.findViewById(titleId)).getText()
                + "', description '" + ((TextView) view.findViewById(descId)).getText()
                + "', image " + (image.getDrawable() == null ? "not set" : "set"));
    }

    /**
     * Each printer prefixes its view's name, so the interleaved lines of the three views stay
     * apart.
     */
    private static AdEventListener printer(final String name) {
        return new AdEventListener() {
            public void onAdReady() { System.out.println(name + ": ready"); }
            public void onAdShow() { System.out.println(name + ": show"); }
            public void onAdClick() { System.out.println(name + ": click"); }
            public void onAdClosed() { System.out.println(name + ": closed"); }
            public void onAdFailed(String message) { System.out.println(name + ": failed: " + message); }
        };
    }
}
