/*
 * Builds MainActivity through Robolectric and prints the visible view tree, indenting two spaces a
 * level. Each line adds the view's app-defined id name and any non-empty text.
 */
package za.co.norrovan.budgetbookpro;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: builds MainActivity as Android does and prints the screen it shows, one
 * view a line. -Dlarge=true picks the large-screen layout. Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        // Boolean.getBoolean reads a JVM system property. The qualifier must be set before the
        // activity is built to affect its layout.
        if (Boolean.getBoolean("large")) {
            RuntimeEnvironment.setQualifiers("large");
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs queued main-looper work, so the printed tree is the settled screen.
        shadowOf(activity.getMainLooper()).idle();
        print(activity.getWindow().getDecorView(), "");
    }

    private void print(View view, String indent) {
        // isShown is false when the view or any ancestor is hidden, so whole hidden branches are
        // skipped.
        if (!view.isShown()) {
            return;
        }
        String line = view.getClass().getSimpleName();
        // Ids above 0x7f000000 belong to the app's own resources. Framework ids and unset ids are
        // printed without a name.
        if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
            line += " @" + view.getResources().getResourceEntryName(view.getId());
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line += ": " + ((TextView) view).getText();
        }
        System.out.println(indent + line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
