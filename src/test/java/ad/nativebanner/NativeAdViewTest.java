/*
 * Checks the native ad view against the SDK's inventory file. Each test builds a view for a
 * placement and slot, lets the main looper deliver the SDK's answer, and reads the bound views by
 * id. ConfigBridge turns the placement and slot into the ad id that the SDK looks up, so an
 * unknown placement reaches the SDK with an empty id and fails. Events records the listener's
 * calls in order, so each assertion fixes both which events came and in what sequence. Images load
 * on another thread, so tests that check them wait with idleUntil rather than one idle pass.
 */
package ad.nativebanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.game.shell.main.R;
import com.vivo.ad.nativead.NativeResponse;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NativeAdViewTest extends AdTesting {

    /** Builds the view as a caller does, shows it, and lets the SDK answer. */
    private NativeAdView show(String placement, int slot) {
        NativeAdView view = new NativeAdView(activity, placement, slot, events);
        activity.setContentView(view);
        // This idle delivers the SDK's answer, which VivoNativeAd posts to the main looper instead
        // of calling back inside loadAd().
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    private static ImageView media(View view) {
        return view.findViewById(R.id.ad_media);
    }

    private static LinearLayout holder(View view) {
        return view.findViewById(R.id.native_video_view);
    }

    @Test
    public void showsTheAdOfThePlacementAndSlotInPortrait() throws InterruptedException {
        NativeAdView view = show("home", 0);
        // The picture arrives from ImageLoader's background thread, so one idle is not enough;
        // this idles until the media view has a drawable, or fails after five seconds.
        idleUntil(() -> media(view).getDrawable() != null);

        assertEquals(Arrays.asList("ready", "show"), events.log);
        // The picture is 64 pixels wide and the icon 32, so the width tells which of the two
        // images was bound.
        assertEquals(64, ((BitmapDrawable) media(view).getDrawable()).getBitmap().getWidth());
        assertEquals("Space Miner", ((TextView) view.findViewById(R.id.ad_title_text)).getText().toString());
        assertEquals("Dig the asteroid belt", ((TextView) view.findViewById(R.id.ad_content_text)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.ad_view).getVisibility());
        assertEquals(View.VISIBLE, holder(view).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.native_close).getVisibility());
        assertEquals(LinearLayout.VERTICAL, holder(view).getOrientation());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeInflatesItsOwnLayout() {
        // The land qualifier makes Robolectric pick the landscape resources, so only the holder's
        // orientation differs from the portrait case.
        assertEquals(LinearLayout.HORIZONTAL, holder(show("home", 0)).getOrientation());
    }

    @Test
    public void theSlotPicksTheAdAndTheIconShowsForMaterialModeMinusOne() throws InterruptedException {
        // Slot 1 of home maps through ConfigBridge to native-home-icon, whose ad has material mode
        // -1, so the 32-pixel icon is expected instead of a picture.
        NativeAdView view = show("home", 1);
        idleUntil(() -> media(view).getDrawable() != null);

        assertEquals("Word Hunt", ((TextView) view.findViewById(R.id.ad_title_text)).getText().toString());
        assertEquals(32, ((BitmapDrawable) media(view).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void closeButtonReportsClosedAndHidesTheAd() {
        NativeAdView view = show("home", 0);
        view.findViewById(R.id.native_close).performClick();

        assertEquals(Arrays.asList("ready", "show", "closed"), events.log);
        // Closing both empties the holder and hides the outer ad view, unlike clearAdView, which
        // the next test shows leaves the event log at show.
        assertEquals(0, holder(view).getChildCount());
        assertEquals(View.GONE, holder(view).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.ad_view).getVisibility());
    }

    @Test
    public void clearAdViewEmptiesAndHidesTheHolderOnly() {
        NativeAdView view = show("home", 0);
        view.clearAdView();

        assertEquals(Arrays.asList("ready", "show"), events.log);
        assertEquals(0, holder(view).getChildCount());
        assertEquals(View.GONE, holder(view).getVisibility());
    }

    @Test
    public void clickOnTheAdReportsClickAndEmptiesTheHolder() {
        NativeAdView view = show("level_end", 0);
        // A click is expected to report click and empty the holder, yet, unlike closing, keep
        // ad_view visible.
        view.findViewById(R.id.ad_view).performClick();

        assertEquals(Arrays.asList("ready", "show", "click"), events.log);
        assertEquals(0, holder(view).getChildCount());
        assertEquals(View.GONE, holder(view).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.ad_view).getVisibility());
    }

    @Test
    public void aPlacementWithNoAdIdGetsNoAd() {
        // ConfigBridge has no ids for nowhere, so getAdId returns an empty string and VivoNativeAd
        // answers no ad without reading its inventory; the failure message shows that empty id.
        show("nowhere", 0);

        assertEquals(Collections.singletonList("failed:no ad for id ''"), events.log);
        // The ADSDK error report is expected as the error code, 1 for NO_AD, then a bar and the
        // placement.
        assertEquals("1|nowhere", ShadowLog.getLogsForTag("ADSDK").get(0).msg);
    }

    @Test
    public void eachViewReportsToItsOwnListener() {
        AdTesting.Events second = new AdTesting.Events();
        // Both views share one activity and are never attached; closing the first must reach only
        // its own listener, so the second log stops at show.
        NativeAdView first = new NativeAdView(activity, "home", 0, events);
        new NativeAdView(activity, "home", 1, second);
        shadowOf(Looper.getMainLooper()).idle();
        first.findViewById(R.id.native_close).performClick();

        assertEquals(Arrays.asList("ready", "show", "closed"), events.log);
        assertEquals(Arrays.asList("ready", "show"), second.log);
    }

    @Test
    public void anAdWithNoImageListReportsTheImageMissing() {
        // type 1 and any other type with text-only material and no icon, type 2 with image material
        int[][] kinds = {{1, -1}, {2, 0}, {3, -1}};
        // An empty and a null image list are each tried with the three kinds, so six ads check the
        // same failure.
        for (List<String> images : Arrays.asList(Collections.<String>emptyList(), null)) {
            for (int[] kind : kinds) {
                // The nowhere placement makes the view's own request fail first; clearing the log
                // then leaves only the injected ad's events.
                NativeAdView view = show("nowhere", 0);
                events.log.clear();
                // The icon URL is empty as well, so neither a picture nor an icon is there to
                // load.
                view.onADLoaded(Collections.singletonList(
                        new NativeResponse(kind[0], kind[1], "Quiz", "Text only", "", images, view)));
                view.requestLayout(); // the ad is bound on the next layout pass
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(Arrays.asList("ready", "show", "failed:Ad image missing"), events.log);
            }
        }
    }
}
