package app.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads an image from a URL (file: or http:) into an ImageView: the URL is read and decoded off
 * the main thread, and the bitmap is set on the main looper. A failed load leaves the view as it
 * was and logs a warning. Pictures decode as RGB_565, icons as ARGB_8888.
 */
public final class ImageLoader {

    private static final String TAG = "ImageLoader";

    private final Handler mainHandler;
    private String url;
    private Bitmap.Config config = Bitmap.Config.ARGB_8888;

    private ImageLoader(Context context) {
        mainHandler = new Handler(context.getMainLooper());
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader load(String url) {
        this.url = url;
        return this;
    }

    /** Marks a picture rather than an icon. */
    public ImageLoader asImage() {
        config = Bitmap.Config.RGB_565;
        return this;
    }

    public ImageLoader build() {
        return this;
    }

    public void into(final ImageView view) {
        final String source = url;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = config;
        Thread loader = new Thread(() -> {
            try (InputStream in = new URL(source).openStream()) {
                final Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
                if (bitmap == null) {
                    throw new IOException("not an image");
                }
                mainHandler.post(() -> view.setImageBitmap(bitmap));
            } catch (IOException e) {
                Log.w(TAG, "cannot load " + source, e);
            }
        }, TAG);
        loader.setDaemon(true);
        loader.start();
    }
}
