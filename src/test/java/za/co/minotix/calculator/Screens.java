/*
 * Test helpers that act on an activity's views. tap finds a button by its text anywhere in the
 * window, clicks it and runs the main looper so posted work finishes before the test reads
 * results.
 */
package za.co.minotix.calculator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

/**
 * What a user does on a screen: type into a field, tap a button by its label, read a view.
 */
final class Screens {

    private Screens() {
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void tap(Activity activity, String label) {
        // The search starts from the decor view, so buttons anywhere in the window, such as inside
        // a tab's content, can be found.
        Button button = find(activity.getWindow().getDecorView(), label);
        if (button == null) {
            throw new AssertionError("no button " + label);
        }
        button.performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Button find(View view, String label) {
        // Depth-first: the first button whose text equals the label wins, so duplicate labels
        // resolve to the earliest in child order.
        if (view instanceof Button && label.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
