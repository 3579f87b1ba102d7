/*
 * Native graphics mode draws real pixels, and the qualifiers fix a 360 by 640 dp screen at xhdpi,
 * so each picture has the same size from run to run. The test fails unless exactly two launcher
 * activities resolve.
 */
package za.co.minotix.calculator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;


import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a launcher would: each MAIN/LAUNCHER activity of the manifest, found through
 * the PackageManager, and writes a picture of its screen to target/screens/NAME.png.
 * Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void startLaunchers() throws Exception {
        // Limited to the app's own package, so only this manifest's launcher activities are
        // returned.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        // Adding or removing a launcher entry in the manifest breaks this count.
        assertEquals(2, launchers.size());
        File dir = new File("target/screens");
        // mkdirs also creates missing parent directories; its result is not checked, and a
        // directory that already exists is fine.
        dir.mkdirs();
        for (ResolveInfo launcher : launchers) {
            ActivityInfo info = launcher.activityInfo;
            Intent intent = new Intent(main).setClassName(info.packageName, info.name);
            // The class named in the manifest is loaded and checked to be an Activity before it is
            // built with the launcher intent.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(info.name).asSubclass(Activity.class), intent).setup().get();
            // Idle so work posted during setup has run before the screen is drawn.
            shadowOf(Looper.getMainLooper()).idle();
            View decor = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File(dir, activity.getClass().getSimpleName() + ".png");
            try (OutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Started " + info.name + ", screen in " + png);
        }
    }
}
