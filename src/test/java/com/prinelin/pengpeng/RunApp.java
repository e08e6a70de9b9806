package com.prinelin.pengpeng;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinelin.pengpeng.backend.StubBackend;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command: runs the launcher under Robolectric against the stand-in backend and prints
 * each screen (views, ids, texts). Steps, comma separated, act on the screen shown:
 *
 * <pre>
 *   mvn -q test -Dtest=RunApp -Dsteps="click:tvRigister,type:etZhang=13900000001,click:tvCode"
 *   type:ID=TEXT   types TEXT into @id/ID; "{code:ACCOUNT}" in TEXT is the last code sent to ACCOUNT
 *   click:ID       clicks @id/ID (on the screen, or in the dialog shown) and follows the screen it opens
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        StubBackend backend = StubBackend.start();
        Context context = RuntimeEnvironment.getApplication();
        Activity activity = start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        String steps = System.getProperty("steps", "").trim();
        for (String step : steps.isEmpty() ? new String[0] : steps.split(",")) {
            System.out.println("> " + step);
            String[] verb = step.split(":", 2);
            String[] target = verb[1].split("=", 2);
            int id = activity.getResources().getIdentifier(target[0], "id", context.getPackageName());
            Dialog dialog = ShadowDialog.getLatestDialog();
            View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
            view = view != null ? view : activity.findViewById(id);
            if (view == null) {
                throw new IllegalArgumentException("no view @id/" + target[0] + " on screen");
            }
            if (verb[0].equals("type")) {
                Matcher code = Pattern.compile("\\{code:([^}]*)}").matcher(target[1]);
                ((TextView) view).setText(code.find() ? code.replaceAll(String.valueOf(backend.lastCode(code.group(1)))) : target[1]);
            } else {
                view.performClick();
            }
            settle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                activity = start(next);
            } else {
                print(activity);
            }
        }
        backend.stop();
    }

    /** Lets the backend's answers arrive and the main thread handle them. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        Intent next = shadowOf(activity).peekNextStartedActivity();
        if (activity.isFinishing() && next != null) {
            shadowOf(activity).getNextStartedActivity();
            return start(next);
        }
        print(activity);
        return activity;
    }

    private static void print(Activity activity) {
        System.out.println("=== " + activity.getClass().getSimpleName());
        dump(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog:");
            dump(dialog.getWindow().getDecorView(), "    ");
        }
        System.out.flush();
    }

    private static void dump(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
            line.append(" @id/").append(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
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
