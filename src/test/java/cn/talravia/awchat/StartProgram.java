/*
 * Resolves the launcher activity from the package manager's launch intent, builds it through
 * Robolectric's full lifecycle and drains the main looper. It then prints the decor view tree, and
 * the latest dialog's tree if one is showing. print walks a tree recursively, and saveScreen uses
 * layout to measure and place views before drawing them onto one bitmap.
 */
package cn.talravia.awchat;

import android.app.Activity;
import android.app.Dialog;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The README's start command: the server stand-in, then the manifest's launcher activity under
 * Robolectric; prints the screen's view tree and, with native graphics, saves target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

    @Test
    public void start() throws Exception {
        AppTestSupport.reset();
        System.out.println("server stand-in on 127.0.0.1:" + AppTestSupport.SERVER.port());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class is loaded by name, so the test follows whichever activity the manifest marks
        // as launcher; asSubclass throws ClassCastException if that class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Drains work the activity posted during setup, including any dialog it shows, before the
        // tree is read.
        ShadowLooper.idleMainLooper();
        View screen = activity.getWindow().getDecorView();
        print(screen, "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog may return a dialog that was already dismissed, so isShowing decides
        // whether it is printed and drawn.
        View dialogView = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        if (dialogView != null) {
            System.out.println("-- dialog --");
            print(dialogView, "");
        }
        // Bitmap drawing produces real pixels only under Robolectric's native graphics mode, so
        // the image is skipped in the other modes.
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            saveScreen(screen, dialogView);
        }
    }

    private static void print(View view, String indent) {
        // Ids at or below zero, such as View.NO_ID (-1), have no resource entry name, so they are
        // left out of the line.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String shown = view.getVisibility() == View.VISIBLE ? "" : " (hidden)";
        System.out.println(indent + view.getClass().getSimpleName() + id + text + shown);
        // A hidden group prints its own line marked (hidden) but none of its children.
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    private static void saveScreen(View screen, View dialog) throws Exception {
        int width = screen.getResources().getDisplayMetrics().widthPixels;
        int height = screen.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The screen is forced to the full display size with EXACTLY, while the dialog gets
        // AT_MOST and keeps its natural size. For example, a 600x400 dialog on a 1080x1920 display
        // is drawn at offset (240, 760).
        layout(screen, width, height, View.MeasureSpec.EXACTLY);
        screen.draw(canvas);
        if (dialog != null) {
            // Covers the drawn screen with translucent black before the dialog is drawn on top.
            canvas.drawColor(0x99000000);
            layout(dialog, width, height, View.MeasureSpec.AT_MOST);
            canvas.translate((width - dialog.getWidth()) / 2f, (height - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
        }
        // The path is relative to the working directory, so the target directory must already
        // exist or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/start-screen.png");
    }

    private static void layout(View view, int width, int height, int mode) {
        // Both dimensions use the same mode; measure must come before layout because layout reads
        // the measured size.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, mode), View.MeasureSpec.makeMeasureSpec(height, mode));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }
}
