/*
 * Fetches one advice text from the REST service and shows it on a screen with a back button.
 * onCreate wires the views and then calls getList. getList checks connectivity, shows a progress
 * dialog and enqueues the request, and the success callback fills the text view through
 * populateAll. The dialog field is shared by those callbacks and by onDestroy, so it is closed by
 * whichever runs first.
 */
package cookingrecipes.yalanji.com.yalanjiapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cookingrecipes.yalanji.com.yalanjiapp.models.Advices;
import cookingrecipes.yalanji.com.yalanjiapp.models.Recipe;
import cookingrecipes.yalanji.com.yalanjiapp.utils.RetroRestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdviceActivity extends AppCompatActivity {

    private ImageView BackButtonImageView;
    private TextView AdviceTextView;

    ProgressDialog dialog;
    Recipe selectedRecipe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advice);

        BackButtonImageView = (ImageView) findViewById(R.id.BackButtonImageView);
        // The back image only finishes this activity, returning to whichever screen started it.
        BackButtonImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdviceActivity.this.finish();
            }
        });

        AdviceTextView = (TextView) findViewById(R.id.AdviceTextView);

        // The load starts only after AdviceTextView is looked up, because a quick response writes
        // straight into it.
        getList();
    }

    /**
     * Receives the response body from the success callback and puts its advice text into the view,
     * replacing any text the layout had.
     */
    void populateAll(Advices item) {
        AdviceTextView.setText(item.getAdvicetext());
    }

    @Override
    protected void onDestroy() {
        if (dialog != null)
            dialog.dismiss();
        super.onDestroy();
    }

    /**
     * Counts connected-or-connecting as online, so a link still being set up lets the request go
     * ahead. If the request then fails, onFailure reports it.
     */
    public void getList() {

        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();

        if (isConnected) {
            // The dialog exists only on the connected path; the two callbacks dismiss it, and so
            // does onDestroy when the screen goes first. The offline branch has none to close.
            dialog = ProgressDialog.show(AdviceActivity.this, "", "PLEASE WAIT");

            RetroRestClient.ApiInterface apiService =
                    RetroRestClient.getClient().create(RetroRestClient.ApiInterface.class);

            // The id is the fixed string "1", so every visit asks for the same advice record.
            Call<Advices> call = apiService.getAdviceById("1");
            call.enqueue(new Callback<Advices>() {
                @Override
                public void onResponse(Call<Advices> call, Response<Advices> response) {
                    dialog.dismiss();
                    // On a non-success status the body is not used, and the text view keeps
                    // whatever it showed before.
                    if (response.isSuccessful()) {
                        populateAll(response.body());
                    } else {
                        Toast.makeText(AdviceActivity.this, "Response not success", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<Advices> call, Throwable t) {
                    Toast.makeText(AdviceActivity.this, R.string.ResponseFailure, Toast.LENGTH_SHORT).show();
                    dialog.dismiss();

                }
            });
        } else {
            Toast.makeText(AdviceActivity.this, this.getResources().getString(R.string.NoInternetConnectionValidation), Toast.LENGTH_SHORT).show();
        }
    }
}
