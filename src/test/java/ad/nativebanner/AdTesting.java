package ad.nativebanner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import app.ad.nativead.listener.AdEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;

/**
 * What the tests share: a plain Activity to show views in, a listener that records its events,
 * and bounded idling of the main looper.
 */
public abstract class AdTesting {

    protected Activity activity;
    protected Events events;

    @Before
    public void setUpActivity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        events = new Events();
    }

    /** Records "ready", "show", "click", "closed" and "failed:message". */
    public static class Events implements AdEventListener {
        public final List<String> log = new ArrayList<>();

        public void onAdReady() { log.add("ready"); }
        public void onAdShow() { log.add("show"); }
        public void onAdClick() { log.add("click"); }
        public void onAdClosed() { log.add("closed"); }
        public void onAdFailed(String message) { log.add("failed:" + message); }
    }

    /** Runs the main looper until done holds (images load on another thread), five seconds at most. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
    }
}
