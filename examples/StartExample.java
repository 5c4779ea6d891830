import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import stubserver.StubServer;

/**
 * The start: does the host's part only. Starts the stand-in server, launches MainActivity (or -Dscreen=SomeActivity,
 * as am start would), runs the loopers until the background work ends, follows each activity the app starts, prints
 * each screen's visible texts, writes target/screens/NAME.png, and prints the stand-in's request log.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
    @Test
    public void start() throws Exception {
        StubServer server = new StubServer();
        System.out.println("stand-in business server: " + server.url());
        String screen = System.getProperty("screen", "");
        String name = "com.nordatra.print." + (screen.isEmpty() || screen.startsWith("$") ? "MainActivity" : screen);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(name));
        for (int i = 0; i < 8 && intent != null; i++) {
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
            settle();
            show(activity);
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (intent != null && intent.getComponent() == null) {
                System.out.println("== the app asked another app to open: " + intent);
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        }
        System.out.println("== requests the stand-in received:");
        for (StubServer.Request r : server.log) System.out.println("  " + r);
        server.stop();
    }

    /** Runs the main looper until the app's background threads have stopped posting work. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void show(Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("== " + name + (activity.getTitle() != null ? " (" + activity.getTitle() + ")" : ""));
        for (String t : texts) System.out.println("  " + t);
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View v, List<String> texts) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) texts.add(((TextView) v).getText().toString());
        else if (v instanceof TextView && ((TextView) v).getHint() != null) texts.add("[" + ((TextView) v).getHint() + "]");
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
        }
    }
}
