package cookingrecipes.yalanji.com.yalanjiapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cloudinary.android.MediaManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import recipeserver.RecipeServer;

/**
 * Runs the app as a user does: from the manifest's launcher, one started activity after another,
 * against a new recipe server for each test.
 */
public abstract class TestApp {

    protected RecipeServer server;

    @Before
    public void startTheServer() throws Exception {
        server = startServer();
    }

    /** Robolectric makes a new application for each test in the same class loader. */
    @After
    public void stopTheServer() throws Exception {
        server.stop();
        Field instance = MediaManager.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** A new recipe server with the shipped data, and the app pointed at it. */
    public static RecipeServer startServer() throws Exception {
        RecipeServer server = new RecipeServer("stubs/recipes.json");
        server.start(0);
        System.setProperty("yalanji.server", "http://127.0.0.1:" + server.getPort() + "/");
        return server;
    }

    public static Activity launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(launcher);
    }

    /** Creates and resumes the activity that the given intent names. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Clicks a view of the activity and starts the activity that the click asked for. */
    public static Activity click(Activity activity, int viewId) throws Exception {
        activity.findViewById(viewId).performClick();
        return start(shadowOf(activity).getNextStartedActivity());
    }

    /** The texts of one view of each list row. */
    public static List<String> rows(RecyclerView list, int viewId) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(viewId)).getText().toString());
        }
        return texts;
    }

    /** Runs the main looper until the condition holds, as the server's answers arrive on it. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
