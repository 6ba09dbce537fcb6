/*
 * Two static helpers for activities: one starts the system picker for an image, and the other
 * shows a simple alert with one button.
 */
package cookingrecipes.yalanji.com.yalanjiapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

public class Utils {

    /**
     * Starts the system's image picker; the chosen image comes back to the activity's
     * onActivityResult with requestCode.
     */
    public static void openMediaChooser(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // Limits the picker to items that can be opened as a stream through the ContentResolver.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void ShowAlert(String title, String message, Context context) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }
}
