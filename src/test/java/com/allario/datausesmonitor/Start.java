/*
 * Builds the launcher activity in Robolectric and advances its main looper three seconds of
 * virtual time so that delayed hand-offs fire. It then takes the intent the splash started,
 * resolves the target class by name and builds that activity with the same intent. The second
 * screen's texts come from a depth-first walk of its decor view.
 */
package com.allario.datausesmonitor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allario.datausesmonitor.actvity.New.MainSplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, run by the README's start command: launches the launcher activity, lets it hand
 * over to the next screen, opens that screen and prints its name and the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        Activity splash = Robolectric.buildActivity(MainSplashScreenActivity.class).setup().get();
        // Only tasks due within these three seconds run; if the splash starts nothing by then,
        // next is null and loadClass throws a NullPointerException.
        shadowOf(splash.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Passing the captured intent gives the new screen the same extras and action the splash
        // set.
        Activity screen = Robolectric.buildActivity(loadClass(next), next).setup().get();
        System.out.println("Screen shown: " + screen.getClass().getSimpleName());
        printTexts(screen.getWindow().getDecorView());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> loadClass(Intent intent) {
        try {
            // The intent must name an explicit component; getComponent() is null for an implicit
            // one.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void printTexts(View view) {
        // Buttons and other TextView subclasses print too. A text that is empty, or hidden itself
        // or through an ancestor, prints nothing. Children are visited in child index order.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
