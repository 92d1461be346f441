/*
 * The start of the app here, where no phone is: under Robolectric with native graphics it does
 * what a phone does on launch. It starts the news server stand-in, opens the manifest's launcher
 * activity (SplashAct), lets the splash run out, follows the activity that it starts (the main
 * screen), and on each main tab saves a screenshot to target/screens/ and prints the texts on
 * screen. Run by stubs/run-app through surefire (-Dtest=AppLauncher).
 */
package launcher;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.raltetix.news.tengzhourb.Harness;
import com.raltetix.news.tengzhourb.R;
import com.raltetix.news.tengzhourb.SplashAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    private static final int[] TABS = {R.id.nbv_main_tab_home, R.id.nbv_main_tab_bbs,
            R.id.nbv_main_tab_free, R.id.nbv_main_tab_service};
    private static final String[] NAMES = {"home", "bbs", "free", "service"};

    @Test
    public void launch() throws Exception {
        Harness.server();
        SplashAct splash = Robolectric.buildActivity(SplashAct.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        show("splash", splash, 1000);
        // the splash pages through its ads on a timer, then starts the main screen
        Intent next = null;
        for (int i = 0; i < 40 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("the splash started nothing", next);
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        ViewGroup pager = (ViewGroup) main.findViewById(R.id.vp_main);
        for (int i = 0; i < TABS.length; i++) {
            main.findViewById(TABS[i]).performClick();
            show(NAMES[i], main, 3000);
            // the pager keeps the neighbouring tabs too: print the page that is on screen
            for (int j = 0; j < pager.getChildCount(); j++) {
                if (pager.getChildAt(j).getLeft() == pager.getScrollX()) {
                    System.out.println("== " + NAMES[i] + ": " + Harness.texts(pager.getChildAt(j)));
                }
            }
        }
    }

    /** Lets the network answer for a while, then saves a screenshot. */
    private static void show(String name, Activity activity, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View decor = activity.getWindow().getDecorView();
        int width = decor.getWidth(), height = decor.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("   screenshot " + out);
    }
}
