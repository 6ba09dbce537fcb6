/*
 * Checks the start of the app: the Application class is in use and has set up Cloudinary, the
 * launcher activity is the category picker, and the food card's corner radius is 8dp. Tapping the
 * food card must start AllRecipesActivity with category "1" and the card's title as extras.
 */
package cookingrecipes.yalanji.com.yalanjiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.cardview.widget.CardView;

import com.cloudinary.android.MediaManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends TestApp {

    @Test
    public void launcherShowsThePickerAndACardOpensItsList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ApplicationClass);
        // MediaManager.get() throws if init was never called, so this checks that ApplicationClass
        // initialised Cloudinary.
        MediaManager.get();

        Activity picker = TestApp.launch();
        assertTrue(picker instanceof CategoryActivity);
        CardView card = picker.findViewById(R.id.FoodLayout);
        // The radius is compared in pixels: 8dp times the density, so 8.0 at density 1 and 16.0 at
        // density 2, within 0.01.
        assertEquals(8 * app.getResources().getDisplayMetrics().density, card.getRadius(), 0.01);

        card.performClick();
        Intent started = shadowOf(picker).getNextStartedActivity();
        assertEquals(AllRecipesActivity.class.getName(), started.getComponent().getClassName());
        // Each card sends its category id as a String; the food card's is "1", matching the
        // category that AdminTest and RecipesTest load for it.
        assertEquals("1", started.getStringExtra("category"));
        assertEquals("طبخات", started.getStringExtra("CategoryTitle"));
    }
}
