package com.fenvovio.keyikeyi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fenvovio.keyikeyi.ui.Activity_Welcome;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (outside the normal test run): starts the stand-ins, launches the
 * activity that the manifest declares as the launcher, and follows the screens that it starts (on a
 * first run, the guide pages up to the last one's button). For each screen it prints its class and
 * the texts it shows, and saves a picture of it in target/screens.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher extends AppTestBase {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        File dir = new File("target/screens");
        dir.mkdirs();
        for (File old : dir.listFiles()) old.delete();
        int n = 0;
        for (Intent intent = launch; intent != null; ) {
            Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            final Intent[] started = new Intent[1];
            if (screen instanceof Activity_Welcome) {
                ViewPager pages = (ViewPager) screen.findViewById(R.id.viewpager);
                for (int page = 0; page < pages.getAdapter().getCount(); page++) {
                    pages.setCurrentItem(page, false);
                    shadowOf(Looper.getMainLooper()).idle();
                    for (int i = 0; i < pages.getChildCount(); i++) {
                        if (pages.getChildAt(i).getLeft() == pages.getScrollX()) show(screen, pages.getChildAt(i), dir, n++);
                    }
                }
                click(screen, R.id.guide_iv);
            } else {
                show(screen, screen.getWindow().getDecorView(), dir, n++);
            }
            try {
                waitFor("the next screen", () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
            } catch (AssertionError stays) {
                // the screen starts no other
            }
            intent = started[0];
        }
    }

    private static void show(Activity screen, View texts, File dir, int n) throws Exception {
        View root = screen.getWindow().getDecorView();
        String name = String.format("%02d-%s", n, screen.getClass().getSimpleName());
        System.out.println("== " + screen.getClass().getName() + "\n" + shown(texts));
        Bitmap picture = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
