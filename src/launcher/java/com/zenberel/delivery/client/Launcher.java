/*
 * Resolves the launcher activity through the package manager, runs it through setup, then pumps
 * the main looper before capturing. Every attached window is drawn into one bitmap sized by the
 * first window, later windows over a dimming layer, and each window's visible texts are printed
 * depth-first.
 */
package com.zenberel.delivery.client;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, with Robolectric as the host (not a test): boots the app, starts the manifest's
 * MAIN/LAUNCHER activity, lets the main looper run, writes a PNG of the screen and prints the texts
 * on it. Run by build/start.sh through Maven's JUnit runner, which hosts Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {
    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        // launcher is null when no activity matches the intent, and this line then throws.
        Class<? extends Activity> activityClass = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Robolectric.buildActivity(activityClass, main).setup();
        // 50 rounds of idle plus a 100 ms sleep give background work about five seconds to post
        // its results before the capture.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }

        // A private window-manager field read by reflection, holding the root views of the
        // attached windows; index 0 is taken as the activity's own window.
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        View screen = windows.get(0);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View window : windows) {
            if (window != screen) {
                // Each later window, such as a dialog, first gets black at alpha 128 of 255 over
                // everything drawn so far.
                canvas.drawColor(Color.argb(128, 0, 0, 0));
            }
            int[] location = new int[2];
            window.getLocationOnScreen(location);
            canvas.save();
            // Windows are centred across: a 600 px dialog on the 720 px screen starts at x 60.
            // Down, the first window keeps its own y, and the others add half the leftover height.
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, location[1] + (window == screen ? 0 : (screen.getHeight() - window.getHeight()) / 2f));
            window.draw(canvas);
            canvas.restore();
            printTexts(window);
        }
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
    }

    /**
     * A view that is not shown ends the walk of its subtree, and a shown TextView with empty text
     * prints nothing.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
