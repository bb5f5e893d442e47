/*
 * Launches the activity named by the launcher intent of the app's own package, prints every
 * visible text on its screen and on any showing dialog, and saves a 720 by 1280 PNG of both. The
 * launcher class is looked up from the package manager instead of being fixed. The main looper is
 * drained so that posted work has run before anything is read. A showing dialog is drawn over a
 * half-dark layer on the same bitmap.
 */
package com.ralbevik.balls;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: launches the manifest's launcher activity under Robolectric with the
 * game server stand-in running, prints the texts on the screen and writes target/start.png.
 * Run with: mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        gameserver.GameServer.ensureStarted();
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric's package manager answers from the app's manifest, so this follows whichever
        // activity carries the launcher filter.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup drives the activity through create, start, resume and visible, so its window views
        // are attached before they are read.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        ShadowLooper.idleMainLooper();
        System.out.println("Started " + launcher.getName());
        View screen = activity.getWindow().getDecorView();
        printTexts(screen);
        // The latest dialog may already be dismissed, so isShowing decides whether it is printed
        // and drawn.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View top = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        if (top != null) {
            System.out.println("Dialog:");
            printTexts(top);
        }
        int width = 720, height = 1280;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(screen, canvas, width, height);
        if (top != null) {
            // Black at alpha 0x80 darkens the screen to about half before the dialog is drawn on
            // top of it.
            canvas.drawARGB(0x80, 0, 0, 0);
            draw(top, canvas, width, height);
        }
        File out = new File("target/start.png");
        // Creates the target folder when it is missing. It returns false without failing when the
        // folder already exists.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value 100 changes nothing.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    /**
     * Measures with AT_MOST specs, so the view is at most 720 by 1280 but may be smaller. It then
     * lays the view out at its measured size and centres it. For example, a dialog measuring 600
     * by 400 is shifted by (60, 440). save and restore keep that shift from carrying into the next
     * draw.
     */
    private static void draw(View view, Canvas canvas, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        canvas.save();
        canvas.translate((width - view.getMeasuredWidth()) / 2f, (height - view.getMeasuredHeight()) / 2f);
        view.draw(canvas);
        canvas.restore();
    }

    /**
     * Walks the tree depth first and skips any view that is not VISIBLE, together with all its
     * children. It prints non-empty TextView texts, indented by two spaces. Buttons are TextViews,
     * so their labels print too.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
