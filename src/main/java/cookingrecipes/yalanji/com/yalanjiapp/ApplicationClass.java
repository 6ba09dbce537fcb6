/*
 * Initializes Cloudinary's MediaManager once at process start, after the multidex application's
 * own setup runs.
 */
package cookingrecipes.yalanji.com.yalanjiapp;

import androidx.multidex.MultiDexApplication;

import com.cloudinary.android.MediaManager;

public class ApplicationClass extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        MediaManager.init(this);
    }
}
