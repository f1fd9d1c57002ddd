package start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import hoststubs.CalendarProviderInstaller;

/**
 * The start command (README): runs the app's launcher activity under Robolectric with the host
 * stand-ins installed, prints what the screen shows and saves a screenshot.
 *
 *     mvn -B test -Dtest=StartApp -Dstart=true -Dsurefire.failIfNoSpecifiedTests=false
 *
 * The screenshot goes to target/start/screen.png (or -Dstart.out=FILE). Without -Dstart=true the
 * test is skipped, so plain `mvn test` does not start the app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {hoststubs.ShadowVendorAnimationUtils.class,
        hoststubs.ShadowVendorResources.class, hoststubs.ShadowVendorTheme.class})
public class StartApp {

    @Test
    public void start() throws Exception {
        Assume.assumeTrue("start with -Dstart=true", Boolean.getBoolean("start"));
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Assume.assumeTrue("the manifest has no launcher activity", launch != null && launch.getComponent() != null);
        String name = launch.getComponent().getClassName();
        Class<? extends Activity> launcher;
        try {
            launcher = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("START: the launcher " + name + " is not in the build yet (build/excluded.txt)");
            Assume.assumeTrue("launcher not built", false);
            return;
        }
        CalendarProviderInstaller.install();
        hoststubs.TaskProviderInstaller.install();

        Activity activity = Robolectric.buildActivity(launcher, launch).setup().visible().get();
        ShadowLooper.idleMainLooper();

        View root = activity.getWindow().getDecorView();
        System.out.println("START: " + name + " is showing; title: " + activity.getTitle());
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        for (String t : texts) {
            System.out.println("START:   " + t);
        }
        File out = new File(System.getProperty("start.out", "target/start/screen.png"));
        saveScreenshot(root, out);
        System.out.println("START: screenshot " + out.getAbsolutePath());
    }

    private static void collectTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(view.getClass().getSimpleName() + ": " + text.toString().replace('\n', ' '));
            }
        } else if (view.getContentDescription() != null) {
            out.add(view.getClass().getSimpleName() + " [" + view.getContentDescription() + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }

    private static void saveScreenshot(View root, File out) throws IOException {
        int w = Math.max(1, root.getWidth());
        int h = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = out.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}
