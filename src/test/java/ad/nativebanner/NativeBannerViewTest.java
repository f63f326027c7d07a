/*
 * Checks the native banner against the SDK's inventory file. Each test builds the banner with an
 * ad id and a position code, attaches it, and idles the main looper to get the SDK's answer. The
 * ad id goes straight to the SDK, so an id absent from the inventory yields the no-ad failure.
 * Some tests also call onADLoaded directly to feed empty or text-only answers. Position 104 puts
 * the banner at the top and any other code at the bottom, and DeviceInfo gives the banner box its
 * size.
 */
package ad.nativebanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.ad.sdk.core.device.DeviceInfo;
import com.vivo.ad.nativead.NativeResponse;
import app.game.shell.main.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NativeBannerViewTest extends AdTesting {

    /** Builds the banner as a caller does, shows it, and lets the SDK answer. */
    private NativeBannerView show(String codeId, String position) {
        NativeBannerView banner = new NativeBannerView(activity, activity, codeId, position, events);
        activity.setContentView(banner);
        shadowOf(Looper.getMainLooper()).idle();
        return banner;
    }

    private static ImageView icon(View banner) {
        return banner.findViewById(R.id.view_icon);
    }

    private static String text(View banner, int id) {
        return ((TextView) banner.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheAdInATopBannerOfDeviceInfosSize() throws InterruptedException {
        NativeBannerView banner = show("banner-picture", "104");
        // Waits for the picture from ImageLoader's thread before its width is checked.
        idleUntil(() -> icon(banner).getDrawable() != null);

        assertEquals(Arrays.asList("ready", "show"), events.log);
        assertEquals("Gem Rush", text(banner, R.id.view_title));
        assertEquals("Match three gems to win", text(banner, R.id.view_desc));
        assertEquals(64, ((BitmapDrawable) icon(banner).getDrawable()).getBitmap().getWidth());
        assertEquals(View.VISIBLE, banner.getNativeContainer().getVisibility());
        // Only checks that the fake close button got a background, not which drawable it is.
        assertNotNull(banner.findViewById(R.id.fake_close_btn).getBackground());
        FrameLayout.LayoutParams box = (FrameLayout.LayoutParams) banner.findViewById(R.id.banner_width_layout).getLayoutParams();
        // Robolectric's default screen is 320 x 470 pixels: the shorter side, at 640:100.
        assertEquals(320, DeviceInfo.getInstance().getBannerWidth());
        // 320 * 100 = 32000, and 32000 / 640 = 50 with no remainder, so the integer division loses
        // nothing here.
        assertEquals(50, DeviceInfo.getInstance().getBannerHeight());
        assertEquals(320, box.width);
        assertEquals(50, box.height);
        // Position 104 is expected to pin the box to the top centre of the frame.
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, box.gravity);
    }

    @Test
    public void anyOtherPositionIsAtTheBottom() {
        NativeBannerView banner = show("banner-picture", "105");
        FrameLayout.LayoutParams box = (FrameLayout.LayoutParams) banner.findViewById(R.id.banner_width_layout).getLayoutParams();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, box.gravity);
    }

    @Test
    public void eachAdTypeBindsItsIconOrPicture() throws InterruptedException {
        // ad id, then the width of the image it shows: the icon is 32 pixels wide, the picture 64
        String[][] cases = {{"banner-picture", "64"}, {"banner-icon", "32"}, {"banner-type2-picture", "64"},
                {"banner-other", "32"}};
        // Each case builds a new banner in the same activity; setContentView replaces the previous
        // one, so icon() reads the current banner.
        for (String[] ad : cases) {
            NativeBannerView banner = show(ad[0], "104");
            idleUntil(() -> icon(banner).getDrawable() != null);
            // The ad id is the assertion message, so a failure names its case.
            assertEquals(ad[0], Integer.parseInt(ad[1]),
                    ((BitmapDrawable) icon(banner).getDrawable()).getBitmap().getWidth());
            assertEquals(ad[0], View.VISIBLE, banner.getNativeContainer().getVisibility());
        }
    }

    @Test
    public void closeButtonReportsClosedAndEmptiesTheContainer() {
        NativeBannerView banner = show("banner-picture", "104");
        banner.findViewById(R.id.close_btn).performClick();

        assertEquals(Arrays.asList("ready", "show", "closed"), events.log);
        ViewGroup container = (ViewGroup) banner.getNativeContainer();
        // Closing is expected to remove every child from the container, not only to hide it.
        assertEquals(0, container.getChildCount());
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void closeAdReportsClosedAndHideAdOnlyHides() {
        NativeBannerView banner = show("banner-picture", "104");
        // getNativeContainer must return the view_ad_container_total frame, since the other tests
        // read its visibility through it.
        assertSame(banner.findViewById(R.id.view_ad_container_total), banner.getNativeContainer());

        // hideAd only changes visibility and reports nothing, so the log still ends at show.
        banner.hideAd();
        assertEquals(View.GONE, banner.getNativeContainer().getVisibility());
        assertEquals(Arrays.asList("ready", "show"), events.log);

        // The container is made visible again so that closeAd's own effect on visibility can be
        // seen.
        banner.getNativeContainer().setVisibility(View.VISIBLE);
        banner.closeAd();
        assertEquals(View.GONE, banner.getNativeContainer().getVisibility());
        assertEquals(Arrays.asList("ready", "show", "closed"), events.log);
    }

    @Test
    public void clickOnTheAdReportsClickAndEmptiesTheContainer() {
        NativeBannerView banner = show("banner-picture", "104");
        // A click on the container itself is expected to empty and hide it, as closing does, but
        // to report click.
        banner.getNativeContainer().performClick();

        assertEquals(Arrays.asList("ready", "show", "click"), events.log);
        ViewGroup container = (ViewGroup) banner.getNativeContainer();
        assertEquals(0, container.getChildCount());
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void noAdReachesTheListenerAndTheReport() {
        // banner-missing is not in the inventory, so VivoNativeAd answers onNoAD with code NO_AD
        // and the id in its message.
        show("banner-missing", "104");

        assertEquals(Collections.singletonList("failed:no ad for id 'banner-missing'"), events.log);
        List<ShadowLog.LogItem> reports = ShadowLog.getLogsForTag("ADSDK");
        assertEquals(1, reports.size());
        assertEquals(Log.ERROR, reports.get(0).type);
        // The report is the error code and the position code joined by a bar, and only one report
        // is expected per failure.
        assertEquals("1|104", reports.get(0).msg);
    }

    @Test
    public void anEmptyAnswerIsNoAd() {
        NativeBannerView banner = show("banner-missing", "104");
        events.log.clear();
        // An answer with no ads counts as no ad, reported with AdStrings' message rather than the
        // SDK's.
        banner.onADLoaded(Collections.emptyList());
        assertEquals(Collections.singletonList("failed:No ad available"), events.log);
    }

    @Test
    public void anEmptyImageUrlReportsTheImageMissingAndLeavesTheTexts() throws InterruptedException {
        NativeBannerView banner = show("banner-no-image", "104");
        // idleUntil keeps idling until the failure has followed ready and show, bounded by five
        // seconds.
        idleUntil(() -> events.log.size() == 3);

        assertEquals(Arrays.asList("ready", "show", "failed:Ad image missing"), events.log);
        assertEquals("", text(banner, R.id.view_title));
        assertEquals("", text(banner, R.id.view_desc));
    }

    @Test
    public void anAdWithNoImageListReportsTheImageMissing() {
        // type 1 and any other type with text-only material and no icon, type 2 with image material
        int[][] kinds = {{1, -1}, {2, 0}, {3, -1}};
        // Six answers in all: an empty and a null image list, each with the three kinds, all with
        // an empty icon URL.
        for (List<String> images : Arrays.asList(Collections.<String>emptyList(), null)) {
            for (int[] kind : kinds) {
                // A fresh banner for an id the inventory lacks fails first; clearing the log
                // leaves only the injected ad's events.
                NativeBannerView banner = show("banner-missing", "104");
                events.log.clear();
                banner.onADLoaded(Collections.singletonList(
                        new NativeResponse(kind[0], kind[1], "Quiz", "Text only", "", images, banner)));
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(Arrays.asList("ready", "show", "failed:Ad image missing"), events.log);
            }
        }
    }
}
