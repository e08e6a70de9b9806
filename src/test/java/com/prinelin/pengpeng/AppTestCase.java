package com.prinelin.pengpeng;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinelin.pengpeng.activitys.NewLoginActivity;
import com.prinelin.pengpeng.backend.StubBackend;
import com.prinelin.pengpeng.net.HttpClient;
import com.prinelin.pengpeng.utils.PreferenceHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Each test runs the app against a fresh stand-in backend on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected StubBackend backend;

    @Before
    public void startBackend() throws Exception {
        // the app keeps its preferences in a singleton: give each test the new application's
        Field instance = PreferenceHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // This must run before any prefs() call. The field name has to match PreferenceHelper's.
        instance.set(null, null);
        backend = StubBackend.start();
    }

    @After
    public void stopBackend() {
        // This stops whichever backend the field holds, including one a test started in place of
        // the first.
        backend.stop();
    }

    protected PreferenceHelper prefs() {
        return PreferenceHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until the condition holds (answers arrive on OkHttp's threads). */
    protected static void waitFor(BooleanSupplier condition) {
        // 500 tries, 10 ms apart, plus idle time: about 5 s at least. Idling first returns at once
        // if the condition already holds.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** Waits until every request sent is answered and handled (for answers that change nothing on screen). */
    protected static void settle() throws Exception {
        // Reads HttpClient's static "client" by name. Renaming that field breaks this helper.
        Field field = HttpClient.class.getDeclaredField("client");
        field.setAccessible(true);
        Dispatcher dispatcher = ((OkHttpClient) field.get(null)).dispatcher();
        waitFor(() -> dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0);
        // The answer is posted to the main thread before its call leaves the dispatcher, so this
        // idle runs the last handler.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a screen; what earlier screens started is forgotten. */
    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Drains the started-activity queue. The empty body is all the loop needs.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        // setup() takes the screen through create, start and resume, then makes it visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(Activity activity, int id) {
        // Cleared first so toast checks see only what this click shows.
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next Activity the screen starts. */
    protected static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        // A one-slot array because the lambda cannot assign a local.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Signs in on the sign-in screen as a user would; answers the screen it opens. */
    protected Intent signIn(String account, String password) {
        NewLoginActivity login = start(NewLoginActivity.class, new Intent());
        type(login, R.id.etZhang, account);
        type(login, R.id.etPsw, password);
        click(login, R.id.reFinish);
        return nextStarted(login);
    }

    /** The short name of the screen an intent opens, e.g. "MainActivity". */
    protected static String screen(Intent intent) {
        // e.g. ".activitys.MainActivity" becomes "MainActivity".
        return intent.getComponent().getShortClassName().replace(".activitys.", "");
    }

    protected static void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the gallery the screen opened with a picture, as a user picking one would. */
    protected static void pickPicture(Activity screen) throws IOException {
        Intent pick = nextStarted(screen);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = new File(screen.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 20×20 PNG in the screen's cache, returned as a file Uri with RESULT_OK.
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    /** Waits for the next toast. */
    protected static String waitForToast() {
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast();
        // Cleared so the next call waits for a new toast.
        ShadowToast.reset();
        return text;
    }

    /** Drags a finger over the refresh layout: dy > 0 pulls down, dy < 0 pushes up (answers are not yet taken in). */
    protected static void drag(View layout, float dy) {
        float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            // Four moves 20 ms apart, each a quarter of dy, e.g. dy 300 gives 75, 150, 225, 300.
            // The finger lifts at 100 ms.
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 4, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** The refresh layout's header (R.string.add_more) or "loading more" footer (R.string.xia_text). */
    protected static View bar(ViewGroup layout, int textId) {
        String text = layout.getContext().getString(textId);
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            // Only direct children are matched, by their text.
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return child;
            }
        }
        throw new AssertionError("no " + text);
    }

    /** Pushes up (loading more) or pulls down (refreshing) and waits until the bar shown is taken in again. */
    protected static void loadEnds(ViewGroup layout, boolean more) {
        drag(layout, more ? -200 : 300);
        View bar = bar(layout, more ? R.string.xia_text : R.string.add_more);
        assertEquals(View.VISIBLE, bar.getVisibility());
        waitFor(() -> bar.getVisibility() == View.GONE);
    }
}
