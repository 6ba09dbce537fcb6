/*
 * Shows the add-comment layout as its own screen; nothing here reads input or talks to the server.
 */
package cookingrecipes.yalanji.com.yalanjiapp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class AddCommentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_comment);
    }
}
