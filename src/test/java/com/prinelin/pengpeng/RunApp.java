package com.prinelin.pengpeng;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prinelin.pengpeng.backend.StubBackend;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command: runs the launcher under Robolectric against the stand-in backend and prints
 * each screen (views, ids, texts). Steps, comma separated, act on the screen shown:
 *
 * <pre>
 *   mvn -q test -Dtest=RunApp -Dsteps="click:tvRigister,type:etZhang=13900000001,click:tvCode"
 *   type:ID=TEXT   types TEXT into @id/ID; "{code:ACCOUNT}" in TEXT is the last code sent to ACCOUNT
 *   click:ID       taps @id/ID (in the dialog or popup shown, or on the screen) and follows the screen it opens
 *   click:ID#N     clicks the N-th (from 1) visible @id/ID, e.g. a row of a list; type:ID#N=TEXT likewise
 *   back           presses back; a screen that finishes returns to the one that opened it
 *   swipe:ID=left  drags the top card of the StackLayout @id/ID past half its width (or =right)
 *   open:NAME      starts the declared screen com.prinelin.pengpeng.activitys.NAME with no extras
 *   wait:SECONDS   lets the app's clock run that long (timers fire, e.g. the banner turns)
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    /** The screens started, the one shown on top; those started for a result with their request. */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    /**
     * Keyed by the screen instance; a null value means the screen was not started for a result. An
     * entry is removed when its screen closes back to the one that opened it.
     */
    private final Map<Activity, Intent> requests = new HashMap<>();

    @Test
    public void run() throws Exception {
        // Started before the launcher so that the first screen's requests find it. It is stopped
        // only after the last step.
        StubBackend backend = StubBackend.start();
        Context context = RuntimeEnvironment.getApplication();
        // the device's storage is mounted, and there is no system permission dialog here: the user allows what the app asks for
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Grants every permission the manifest requests, so the app's runtime checks pass without
        // a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // the steps are a finger's taps, and a finger's first tap puts the window in touch mode
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        // start settles and follows on its own, so the first screen is printed before any step
        // runs.
        start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()), null);
        String steps = System.getProperty("steps", "").trim();
        // Steps are split on every comma, so a step's TEXT cannot contain one. An empty property
        // only prints the first screen.
        for (String step : steps.isEmpty() ? new String[0] : steps.split(",")) {
            System.out.println("> " + step);
            Activity activity = screens.peek().get();
            // The limit of 2 keeps later colons in the argument, as in
            // "type:etCode={code:139...}".
            String[] verb = step.split(":", 2);
            // Back goes to the dialog first, then to the popup, then to the screen under them.
            if (verb[0].equals("back")) {
                Dialog dialog = dialog(activity);
                PopupWindow popup = popup(activity);
                if (dialog != null) {
                    dialog.onBackPressed();
                } else if (popup != null) {
                    popup.dismiss();
                } else {
                    activity.onBackPressed();
                }
            } else if (verb[0].equals("wait")) {
                // This advances the main looper's clock and runs the timers due; "wait:3" runs
                // three seconds of them. A non-number argument throws and ends the run.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(verb[1])));
            } else if (verb[0].equals("open")) {
                Intent intent = new Intent().setClassName(context, "com.prinelin.pengpeng.activitys." + verb[1]);
                // Only classes declared in the manifest resolve; any other name prints a message
                // and nothing opens.
                if (context.getPackageManager().resolveActivity(intent, 0) == null) {
                    System.out.println("  no declared screen " + verb[1]);
                } else {
                    start(intent, null);
                }
                // start has already settled and followed, so the shared settle and follow are
                // skipped.
                continue;
            } else {
                // The limit of 2 keeps any '=' inside TEXT. type and swipe need the '=' part;
                // click uses only the id.
                String[] target = verb[1].split("=", 2);
                View view = find(activity, target[0]);
                // find has already printed the miss; the step is skipped without settling.
                if (view == null) {
                    continue;
                }
                if (verb[0].equals("type")) {
                    // group(1) is read before replaceAll resets the matcher. Every placeholder is
                    // replaced with the code of the first placeholder's account.
                    Matcher code = Pattern.compile("\\{code:([^}]*)}").matcher(target[1]);
                    ((TextView) view).setText(code.find() ? code.replaceAll(String.valueOf(backend.lastCode(code.group(1)))) : target[1]);
                } else if (verb[0].equals("swipe")) {
                    // 0.75 of the width is past the half-width threshold; the negative value drags
                    // toward the left.
                    drag(view, target[1].equals("left") ? -0.75f : 0.75f);
                } else {
                    // a tap on a view that takes no clicks goes to the one around it that does, or to its row in a list
                    while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) {
                        view = (View) view.getParent();
                    }
                    if (!view.isClickable() && view.getParent() instanceof AdapterView) {
                        AdapterView<?> list = (AdapterView<?>) view.getParent();
                        // The row must be a direct child of the list for getPositionForView to
                        // place it.
                        list.performItemClick(view, list.getPositionForView(view), list.getItemIdAtPosition(list.getPositionForView(view)));
                    } else {
                        // The view reached is clicked even when nothing around it is clickable.
                        view.performClick();
                    }
                }
            }
            settle();
            follow();
        }
        backend.stop();
    }

    /** The N-th ("ID#N", from 1) visible view with that id: in the dialog or popup shown, else on the screen; or null. */
    private static View find(Activity activity, String name) {
        String[] idAndIndex = name.split("#");
        // An unknown name gives 0, which no view's id matches, so the step is reported missing.
        int id = activity.getResources().getIdentifier(idAndIndex[0], "id", activity.getPackageName());
        List<View> found = new ArrayList<>();
        Dialog dialog = dialog(activity);
        PopupWindow popup = popup(activity);
        if (dialog != null) {
            collect(dialog.getWindow().getDecorView(), id, found);
        }
        if (popup != null) {
            collect(popup.getContentView(), id, found);
        }
        // The screen is searched only when neither overlay has the id. A view under an overlay is
        // therefore still reachable when the overlay lacks that id.
        if (found.isEmpty()) {
            collect(activity.getWindow().getDecorView(), id, found);
        }
        // N counts from 1, in depth-first order over visible views.
        int index = idAndIndex.length > 1 ? Integer.parseInt(idAndIndex[1]) : 1;
        if (found.size() < index) {
            System.out.println("  no view @id/" + name + " on the screen");
            return null;
        }
        return found.get(index - 1);
    }

    /** The dialog shown over this screen, or null. */
    private static Dialog dialog(Activity activity) {
        // Only the latest dialog is considered; an older one still showing beneath it is never
        // found.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The owner check keeps a dialog left showing by a screen below from being acted on from
        // the top screen.
        return dialog != null && dialog.isShowing() && owner(dialog.getContext()) == activity ? dialog : null;
    }

    /** The popup shown over this screen, or null. */
    private static PopupWindow popup(Activity activity) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() && owner(popup.getContentView().getContext()) == activity ? popup : null;
    }

    private static Context owner(Context context) {
        // This unwraps wrappers such as a dialog's themed context until it reaches the Activity.
        // When there is no Activity, it returns the innermost base context.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    private static void collect(View view, int id, List<View> found) {
        // A hidden or gone view is skipped together with its children, so "#N" counts only what is
        // visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /** A finger's drag across the view by a share of its width: touch events from its middle. */
    private static void drag(View view, float share) {
        // The coordinates are local to the view, because the events go straight to it rather than
        // through the window.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves are sent 10 ms apart. For example, width 400 with share -0.75 moves x from 200
        // to -100 in steps of 30 px; the up event comes at 110 ms.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x + share * view.getWidth() * i / 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, x + share * view.getWidth(), y, 0));
    }

    /** Lets the backend's answers arrive and the main thread handle them. */
    private static void settle() throws InterruptedException {
        // About 600 ms of real time lets the backend's threads answer. Each idle runs what they
        // posted. A reply arriving later is handled only at the next step.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // This runs anything posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Follows the screen shown: to the screen it opened, or back to the one before when it finished. */
    private void follow() throws Exception {
        Activity activity = screens.peek().get();
        // Plain startActivity calls are recorded here too, with a negative request code.
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        ResolveInfo resolved = next == null ? null : activity.getPackageManager().resolveActivity(next.intent, 0);
        // An intent that resolves outside the app, such as a browser link, is not followed; the
        // screen is printed instead.
        if (resolved != null && resolved.activityInfo.packageName.equals(activity.getPackageName())) {
            // The covered screens were already paused and stopped by start, so they only need
            // destroying.
            if ((next.intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                screens.pop().pause().stop().destroy();
                while (!screens.isEmpty()) {
                    screens.pop().destroy();
                }
            } else if (activity.isFinishing()) {
                screens.pop().pause().stop().destroy();
            }
            // The resolved class name gives implicit intents a class for start. The copy leaves
            // the recorded intent unchanged. The request is passed on only for a real request
            // code.
            start(new Intent(next.intent).setClassName(activity, resolved.activityInfo.name), next.requestCode >= 0 ? next.intent : null);
        } else if (activity.isFinishing() && screens.size() > 1) {
            screens.pop().pause().stop().destroy();
            Intent request = requests.remove(activity);
            if (request != null) {
                // The original request intent lets the shadow match the result to its request
                // code.
                shadowOf(screens.peek().get()).receiveResult(request, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
            }
            // The opener comes back, and it may open or close further screens, so settling and
            // following repeat.
            screens.peek().restart().resume();
            settle();
            follow();
        } else {
            print(activity);
        }
    }

    /** Starts a screen on top of the others; request: the intent it was started with for a result. */
    private void start(Intent intent, Intent request) throws Exception {
        if (!screens.isEmpty()) {
            // A covered screen goes through pause and stop, like a real one.
            screens.peek().pause().stop();
        }
        // The intent must name an explicit component.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        screens.push(controller);
        // The value is null for a screen not started for a result.
        requests.put(controller.get(), request);
        settle();
        // A screen that opens another on creation, as the launcher does, is followed through at
        // once.
        follow();
    }

    private static void print(Activity activity) {
        System.out.println("=== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (closed)" : ""));
        dump(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            // The reset prints a toast once, not again on the next screen.
            ShadowToast.reset();
        }
        Dialog dialog = dialog(activity);
        if (dialog != null) {
            System.out.println("  dialog:");
            dump(dialog.getWindow().getDecorView(), "    ");
        }
        PopupWindow popup = popup(activity);
        if (popup != null) {
            System.out.println("  popup:");
            dump(popup.getContentView(), "    ");
        }
        System.out.flush();
    }

    private static void dump(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // App ids lie above 0x7f000000. Framework ids such as android.R.id.content are not named.
        if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
            line.append(" @id/").append(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // An empty text prints the hint; with no hint, it prints "".
            line.append(" \"").append(text.length() > 0 || hint == null ? text : hint).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
