/*
 * Runs ImageLoader on an existing picture and on a missing file, both given as file: URLs relative
 * to the working directory. The bitmap arrives through the main looper after a background decode,
 * so both tests wait with idleUntil.
 */
package app.image.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import ad.nativebanner.AdTesting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest extends AdTesting {

    private Bitmap.Config loaded(boolean picture) throws InterruptedException {
        ImageView view = new ImageView(activity);
        // The same file is loaded both ways, so only asImage() decides the bitmap's config.
        ImageLoader loader = ImageLoader.with(activity).load("file:stubs/img/picture.png");
        (picture ? loader.asImage() : loader).build().into(view);
        idleUntil(() -> view.getDrawable() != null);
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getConfig();
    }

    @Test
    public void picturesDecodeAsRgb565AndIconsAsArgb8888() throws InterruptedException {
        assertEquals(Bitmap.Config.RGB_565, loaded(true));
        assertEquals(Bitmap.Config.ARGB_8888, loaded(false));
    }

    @Test
    public void aFailedLoadLeavesTheViewAsItWas() throws InterruptedException {
        ImageView view = new ImageView(activity);
        Drawable before = new ColorDrawable(0xFF00FF00);
        view.setImageDrawable(before);
        ImageLoader.with(activity).load("file:stubs/img/missing.png").build().into(view);
        // A failed load changes nothing on the view, so the warning logged under ImageLoader's tag
        // is the only sign that the loader has finished.
        idleUntil(() -> !ShadowLog.getLogsForTag("ImageLoader").isEmpty());

        // assertSame requires the very drawable set before, not merely an equal one.
        assertSame(before, view.getDrawable());
    }
}
