/*
 * A ProgressDialog whose static show creates, titles and shows it in one call. Because it is not
 * cancelable, back presses and outside taps cannot close it.
 */
package cookingrecipes.yalanji.com.yalanjiapp.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A progress dialog that stays until dismiss() closes it.
 */
public class MyProgressDialog extends ProgressDialog {

    public MyProgressDialog(Context context) {
        super(context);
    }

    public static MyProgressDialog show(Context context, String title, String message) {
        MyProgressDialog dialog = new MyProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        // Without this, the back key would close the dialog while its work is still running.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
}
