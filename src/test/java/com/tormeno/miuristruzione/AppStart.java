package com.tormeno.miuristruzione;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.tormeno.miuristruzione.activity.activityStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

/**
 * The app's start, outside the test suite: mvn test -Dtest=AppStart. Launches activityStart as
 * Android's launcher does, lets it settle, prints the texts on screen and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        Host.prepare();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity activity = Host.start(activityStart.class, launcher);

        show(activity, "target/start.png");
    }

    /** Prints the texts on the activity's screen and writes a picture of it to the file png. */
    public static void show(Activity activity, String png) throws IOException {
        View screen = activity.getWindow().getDecorView();
        List<String> texts = Host.texts(screen);
        System.out.println("Screen " + activity.getClass().getSimpleName() + ":");
        texts.forEach(text -> System.out.println("  " + text));

        // A display draws each frame at its time: the first frame starts the screen's animations,
        // the second shows them 150 ms on
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Object attachInfo = ReflectionHelpers.getField(screen, "mAttachInfo");
        for (int frame = 0; frame < 2; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150 * frame));
            ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
            bitmap.eraseColor(Color.TRANSPARENT);
            screen.draw(new Canvas(bitmap));
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }
}
