/*
 * Walks the app screen by screen rather than testing it, starting from the manifest's launcher
 * activity. For each activity it saves a PNG of the window, and of any newly shown dialog, under
 * target/screens, prints the visible texts and performs the requested clicks. An intent started
 * into the app's own package becomes the next screen. The walk ends when nothing is started, when
 * an intent leaves the app, or after start.screens screens, 8 by default. Native graphics and
 * fixed qualifiers let PixelCopy render at 360×640 dp, xhdpi.
 */
package com.zalvilor.android.browser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as Robolectric hosts it, screen by screen: mvn -B -q test -Pstart [-Dclick=tv_start ...].
 * Each -Dclick names a view id that is clicked, in order, on the screen shown before following on.
 * Not part of the test suite (surefire's default patterns skip a class named Start).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    /**
     * A path relative to the working directory.
     */
    static final File DIR = new File("target/screens");

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application " + app.getClass().getName());
        // Android creates the manifest's providers at process start; Robolectric only on request
        for (android.content.pm.ProviderInfo p : app.getPackageManager().getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PROVIDERS).providers) {
            // Each provider class is loaded by name and registered under its authority from the
            // manifest.
            Robolectric.setupContentProvider(Class.forName(p.name).asSubclass(android.content.ContentProvider.class), p.authority);
        }
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The intent is limited to this package, so only the app's own launcher activity can
        // resolve.
        ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
        if (launcher == null) throw new AssertionError("no MAIN/LAUNCHER activity in the manifest");
        // Setting the class name makes the intent explicit, which is what buildActivity needs.
        intent.setClassName(app, launcher.activityInfo.name);
        DIR.mkdirs();
        Deque<String> clicks = clicks();
        Dialog shown = null;
        for (int n = 1; intent != null && n <= Integer.getInteger("start.screens", 8); n++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            Activity activity = controller.get();
            // Twenty rounds with a 0 ms step run whatever is already due without moving the clock
            // on.
            settle(20, 0);
            // For example, screen 3 of class Foo is named 03-Foo; the zero padding keeps the files
            // sorted in screen order.
            String name = String.format("%02d-%s", n, cls.getSimpleName());
            save(activity.getWindow(), name);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // shown keeps the last saved dialog, because the latest dialog stays the same until
            // another appears; this way each dialog is saved only once.
            if (dialog != null && dialog.isShowing() && dialog != shown) save((shown = dialog).getWindow(), name + "-dialog");
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Clicks are used up only until a screen starts an activity, and the rest carry over
            // to later screens. An id not found on this screen is dropped and the next one is
            // tried.
            while (next == null && !clicks.isEmpty()) {
                String id = clicks.poll();
                View view = find(activity, ShadowDialog.getLatestDialog(), id);
                System.out.println("  click " + id + (view == null ? ": no such view on this screen" : ""));
                if (view == null) continue;
                view.performClick();
                settle(5, 100);
                save(activity.getWindow(), name + "-after-" + id);
                next = shadowOf(activity).getNextStartedActivity();
            }
            // With nothing started by the clicks, waits up to 100 rounds of 100 ms of looper time,
            // 10 s of app time, for a timed start, stopping early if the activity finishes.
            for (int i = 0; next == null && i < 100 && !activity.isFinishing(); i++) {
                settle(1, 100);
                next = shadowOf(activity).getNextStartedActivity();
            }
            // An implicit intent is resolved through the package manager so that its component,
            // and with it its package, can be compared below.
            if (next != null && next.getComponent() == null) {
                ResolveInfo r = app.getPackageManager().resolveActivity(next, 0);
                if (r != null) next.setClassName(r.activityInfo.packageName, r.activityInfo.name);
            }
            intent = null;
            // Only intents into this app's package are followed; any other is printed and ends the
            // walk.
            if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                System.out.println("  -> starts " + next.getComponent().getClassName());
                intent = next;
            } else if (next != null) {
                System.out.println("  -> leaves the app: " + next);
            }
            // The screen being left is paused and stopped, as when another activity comes forward;
            // a screen that starts nothing is left as it is.
            if (next != null) controller.pause().stop();
        }
    }

    /** -Dclick=a -Dclick=b (Maven keeps only the last -D, so its command line is read too) or -Dclick=a,b. */
    static Deque<String> clicks() {
        // For example, -Dclick=a,b -Dclick=c on the command line gives a, b, c. The property is
        // read only when the command line yielded no clicks, so the last value is not taken twice.
        Deque<String> out = new ArrayDeque<>();
        String args = System.getenv("MAVEN_CMD_LINE_ARGS");
        if (args != null) {
            Matcher m = Pattern.compile("-Dclick=(\\S+)").matcher(args);
            while (m.find()) for (String s : m.group(1).split(",")) out.add(s);
        }
        if (out.isEmpty() && System.getProperty("click", "").length() > 0) {
            for (String s : System.getProperty("click").split(",")) out.add(s);
        }
        return out;
    }

    static View find(Activity activity, Dialog dialog, String idName) {
        // getIdentifier returns 0 for an unknown name, so a misspelled id is reported rather than
        // clicked.
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        if (id == 0) return null;
        // A showing dialog that holds the id takes precedence over the activity, since the dialog
        // is on top.
        if (dialog != null && dialog.isShowing() && dialog.findViewById(id) != null) return dialog.findViewById(id);
        return activity.findViewById(id);
    }

    /**
     * Each round moves the main looper's clock on by stepMillis and runs the tasks then due. It
     * then sleeps 10 ms of real time so background threads can post, and runs what they posted.
     */
    static void settle(int rounds, long stepMillis) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMillis));
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void save(Window window, String name) throws Exception {
        View root = window.getDecorView();
        // The bitmap takes the laid-out decor view's size; a width or height of 0 would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        int[] result = {-1};
        // The callback is posted to the main looper, so the looper is idled before the result is
        // read; -1 means no answer came.
        PixelCopy.request(window, bitmap, r -> result[0] = r, new Handler(Looper.getMainLooper()));
        shadowOf(Looper.getMainLooper()).idle();
        if (result[0] != PixelCopy.SUCCESS) throw new AssertionError("PixelCopy failed: " + result[0]);
        File file = new File(DIR, name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + file);
        printTexts(root);
    }

    static void printTexts(View v) {
        // Prints only shown, non-empty TextViews with some part on screen, visiting depth first in
        // child order.
        if (v instanceof TextView && v.isShown() && v.getGlobalVisibleRect(new Rect()) && ((TextView) v).length() > 0) {
            System.out.println("  text: " + ((TextView) v).getText());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            printTexts(((ViewGroup) v).getChildAt(i));
        }
    }
}
