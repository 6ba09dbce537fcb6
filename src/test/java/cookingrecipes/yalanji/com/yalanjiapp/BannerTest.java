package cookingrecipes.yalanji.com.yalanjiapp;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Mobile Ads SDK calls back once per process, so this runs in a JVM of its own (surefire
 * forks one per test class).
 */
@RunWith(RobolectricTestRunner.class)
public class BannerTest extends TestApp {

    @Test
    public void bannersAreAskedToLoad() throws Exception {
        Activity picker = launch();
        AdView banner = picker.findViewById(R.id.adView);
        waitFor(banner::isLoading);

        Activity list = click(picker, R.id.AllLayout);
        assertTrue(((AdView) list.findViewById(R.id.adView)).isLoading());
    }
}
