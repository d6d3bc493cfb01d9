/*
 * Each pass sleeps 100 ms so background threads can progress, then runs the main-looper tasks they
 * queued. After 100 passes it returns silently, leaving the caller's assertions to fail.
 */
package ir.aminb.saratan;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper while background work posts to it, until done or ten seconds pass. */
public class Idle {
    public static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
