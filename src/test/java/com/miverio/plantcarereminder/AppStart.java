package com.miverio.plantcarereminder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app under Robolectric, its host here: the launcher activity the manifest names, with
 * the launcher's intent, then each screen it opens, a tap on "begin" where the first start screen
 * asks for one, until no new screen opens. Each screen is saved as target/screens/NN-Name.png.
 * Not part of the test run: README names the command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        File dir = new File("target/screens");
        dir.mkdirs();
        // n < 10 ends the walk after nine screens even if screens keep opening each other; the
        // file names run from 01 to 09.
        for (int n = 1; intent != null && n < 10; n++) {
            // The class named by the intent is built directly, so it must be an Activity on the
            // test classpath.
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            // One second of main-looper time lets posted work run before the screen is drawn.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            save(activity, new File(dir, String.format("%02d-%s.png", n, screen.getSimpleName())));
            intent = shadowOf(activity).getNextStartedActivity();
            View begin = activity.findViewById(R.id.tv_button_begin);
            // "begin" is tapped only when the screen opened nothing by itself and the button is
            // actually on screen.
            if (intent == null && begin != null && begin.isShown()) {
                begin.performClick();
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
    }

    private static void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // With w360dp-h640dp at xhdpi (2x), the decor view is about 720 by 1280 pixels, and the
        // bitmap takes that size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
