/*
 * Runs a scripted session on one activity and prints each screen, and also provides await and
 * settle, which other tests use to drive the main looper. run builds the start intent from extras,
 * applies each step in turn and prints after it. When a screen opened by "open" finishes, run
 * hands its result back to the caller kept on a stack. show settles first, then prints the title,
 * the visible views through print's recursive walk, and the latest toast.
 */
package yo.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: runs one of the app's activities under Robolectric and prints what its screen shows.
 * mvn test -Dtest=AppRunner -Dactivity=CLASS [-Dextras=KEY=VALUE,...] [-Dsteps=STEP;...]
 * A step is "type:VIEW_ID=TEXT", "click:VIEW_ID", "item:LIST_ID=ROW" (clicks a list's row), "open"
 * (starts the activity that the screen started for a result; once it finishes, its result goes
 * back to the screen that started it), "sleep:MS" (lets the screen's work go on) or "back"; after the start and after each step the runner
 * lets the screen's work finish and prints the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {
    /**
     * How long settle runs the looper, in milliseconds, taken from the "wait" system property;
     * 3000 when the property is unset.
     */
    private static final long WAIT_MS = Long.getLong("wait", 3000);

    @Test
    public void run() throws Exception {
        Intent intent = new Intent();
        String extras = System.getProperty("extras", "");
        // Only the first "=" splits a pair, e.g. "id=a=b" puts extra id with value "a=b". A pair
        // with no "=" or with "=" first is skipped, so an empty extras string puts nothing.
        for (String pair : extras.split(",")) {
            int i = pair.indexOf('=');
            if (i > 0) intent.putExtra(pair.substring(0, i), pair.substring(i + 1));
        }
        // The named class must be an Activity subclass, or asSubclass throws ClassCastException.
        Class<? extends Activity> type = Class.forName(System.getProperty("activity")).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Two parallel stacks: "open" pushes a caller and its request together, so the tops of the
        // two stacks always belong to the same screen.
        Deque<Activity> callers = new ArrayDeque<>();
        Deque<Intent> requests = new ArrayDeque<>();
        show(activity, "start");
        for (String step : System.getProperty("steps", "").split(";")) {
            if (step.isEmpty()) continue;
            if (step.equals("back")) {
                activity.onBackPressed();
            } else if (step.startsWith("sleep:")) {
                // Sleeps without idling the looper, so background threads go on while main-thread
                // posts wait for the settle in show.
                Thread.sleep(Long.parseLong(step.substring(6)));
            } else if (step.equals("open")) {
                // Takes the next intent the current screen started for a result, builds the
                // activity its component names, and makes that activity current; the caller waits
                // on the stack.
                Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
                callers.push(activity);
                requests.push(request);
                activity = Robolectric.buildActivity(Class.forName(request.getComponent().getClassName())
                    .asSubclass(Activity.class), request).setup().get();
            } else {
                String[] parts = step.split(":", 2);
                String[] target = parts[1].split("=", 2);
                // The view id is looked up by its resource name in the activity's package, e.g.
                // "click:button" finds R.id.button.
                View view = activity.findViewById(activity.getResources().getIdentifier(target[0], "id", activity.getPackageName()));
                if (parts[0].equals("type")) {
                    ((TextView) view).setText(target[1]);
                } else if (parts[0].equals("item")) {
                    AdapterView<?> list = (AdapterView<?>) view;
                    int row = Integer.parseInt(target[1]);
                    // The same number is used both as child index and as adapter position, and the
                    // two agree only while the list's first shown row is row 0.
                    list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
                } else {
                    // Any kind other than type and item, such as "click", clicks the view.
                    view.performClick();
                }
            }
            show(activity, step);
            // Checked after printing, so the finished screen is shown once. Its result code and
            // intent then go to the caller, which becomes current and is printed again.
            if (activity.isFinishing() && !callers.isEmpty()) {
                Activity caller = callers.pop();
                shadowOf(caller).receiveResult(requests.pop(), shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                activity = caller;
                show(activity, "the result");
            }
        }
    }

    /** Runs the main looper until the condition holds, while the app's background work goes on. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // A fixed ten-second limit that does not depend on WAIT_MS. Each pass idles the main
        // looper and then sleeps 5 ms, so that other threads can post work.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    public static void settle() throws InterruptedException {
        // Unlike await, settle always runs for the full WAIT_MS, 3 s by default, idling the looper
        // every 20 ms.
        long end = System.currentTimeMillis() + WAIT_MS;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void show(Activity activity, String step) throws InterruptedException {
        settle();
        System.out.println("=== screen after " + step + (activity.isFinishing() ? " (finished)" : ""));
        if (activity.getTitle() != null) System.out.println("title: " + activity.getTitle());
        print(activity.getWindow().getDecorView(), "");
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        // A text view is printed only when it has text or a hint, and the hint is shown only while
        // the text is empty.
        if (view instanceof TextView && (((TextView) view).length() > 0 || ((TextView) view).getHint() != null)) {
            TextView text = (TextView) view;
            String hint = text.getText().length() == 0 && text.getHint() != null ? " hint=\"" + text.getHint() + "\"" : "";
            System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id)
                + (view.isEnabled() ? "" : " (disabled)") + ": " + text.getText() + hint);
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            // The resource the drawable was created from, printed by name when Robolectric
            // recorded one.
            int res = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            System.out.println(indent + "ImageView #" + id + (res > 0 ? ": " + view.getResources().getResourceEntryName(res) : ""));
        } else if (view instanceof AbsListView && ((AbsListView) view).getCheckedItemPosition() != AbsListView.INVALID_POSITION) {
            System.out.println(indent + "checked row: " + ((AbsListView) view).getCheckedItemPosition());
        }
        // The children of every visible group are walked, each two spaces deeper, whatever was
        // printed for the group itself.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }
}
