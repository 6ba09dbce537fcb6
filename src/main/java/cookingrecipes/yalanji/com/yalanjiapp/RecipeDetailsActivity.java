/*
 * Shows the recipe passed as the "recipe" extra: its name and text in text views, its first image
 * through the Universal Image Loader, and its comments fetched from the server into a
 * RecyclerView. onCreate fills the static parts and then calls getList. getList checks
 * connectivity, shows a progress dialog and asks for recipes/{id}/comments; on success,
 * populateList installs a fresh layout manager and AllCommentsAdapter. The dialog field is shared
 * by getList's callback and onDestroy, which dismisses it if it is still showing.
 */
package cookingrecipes.yalanji.com.yalanjiapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

import cookingrecipes.yalanji.com.yalanjiapp.models.Recipe;
import cookingrecipes.yalanji.com.yalanjiapp.models.RecipeComment;
import cookingrecipes.yalanji.com.yalanjiapp.utils.RetroRestClient;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the recipe of the "recipe" extra with its comments from the server, and opens
 * AddCommentActivity from its button.
 */
public class RecipeDetailsActivity extends AppCompatActivity {

    private ImageView BackButtonImageView;
    private ImageView RecipeImageView;
    private TextView RecipeNameTextView;
    private TextView RecipeTextView;
    private RecyclerView CommentsListView;
    private Button AddCommentButton;

    ProgressDialog dialog;
    /**
     * Required here: onCreate calls its getters straight away, with no null check like
     * RecipeAddEdit's.
     */
    Recipe selectedRecipe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe_details);

        selectedRecipe = (Recipe) getIntent().getSerializableExtra("recipe");

        BackButtonImageView = (ImageView) findViewById(R.id.BackButtonImageView);
        BackButtonImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen and returns to whichever screen started it.
                RecipeDetailsActivity.this.finish();
            }
        });

        RecipeNameTextView = (TextView) findViewById(R.id.RecipeNameTextView);
        RecipeNameTextView.setText(selectedRecipe.getRecipename());
        RecipeTextView = (TextView) findViewById(R.id.RecipeTextView);
        RecipeTextView.setText(selectedRecipe.getRecipetext());

        // The first image, as the list rows show it; ic_empty when there is none.
        RecipeImageView = (ImageView) findViewById(R.id.RecipeImageView);
        String images = selectedRecipe.getImages();
        if (images == null || "".equals(images))
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.ic_empty, RecipeImageView);
        else
            ImageLoader.getInstance().displayImage(images.split(",")[0].replace("\"", ""), RecipeImageView);

        AddCommentButton = (Button) findViewById(R.id.AddCommentButton);
        AddCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AddCommentActivity is started with no extras and without asking for a result.
                startActivity(new Intent(RecipeDetailsActivity.this, AddCommentActivity.class));
            }
        });

        CommentsListView = (RecyclerView) findViewById(R.id.CommentsListView);

        // getList is called only here, so comments load once per screen creation and are not
        // reloaded when the user returns from AddCommentActivity.
        getList();
    }

    void populateList(List<RecipeComment> comments) {
        // A new layout manager and adapter are set on each call, so every successful load replaces
        // the whole list rather than appending to it.
        CommentsListView.setLayoutManager(new LinearLayoutManager(this));
        CommentsListView.setAdapter(new AllCommentsAdapter(this, comments));
    }

    @Override
    protected void onDestroy() {
        if (dialog != null)
            dialog.dismiss();
        super.onDestroy();
    }

    public void getList() {

        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Counts a network that is still connecting as online; the request may then fail, which
        // ends in onFailure's toast.
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();

        if (isConnected) {
            // Stored in the field so that the callback and onDestroy can both dismiss it.
            dialog = ProgressDialog.show(RecipeDetailsActivity.this, "", "PLEASE WAIT");

            RetroRestClient.ApiInterface apiService =
                    RetroRestClient.getClient().create(RetroRestClient.ApiInterface.class);

            // The int id is turned into the path segment, so recipe 3 asks for recipes/3/comments.
            Call<List<RecipeComment>> call = apiService.getRecipeComments("" + selectedRecipe.getId());
            call.enqueue(new Callback<List<RecipeComment>>() {
                @Override
                public void onResponse(Call<List<RecipeComment>> call, Response<List<RecipeComment>> response) {
                    // Dismissed before either branch, so the dialog closes whatever the status
                    // code.
                    dialog.dismiss();
                    if (response.isSuccessful()) {
                        populateList(response.body());
                    } else {
                        // On a non-2xx status the RecyclerView keeps no adapter and shows nothing.
                        Toast.makeText(RecipeDetailsActivity.this, "Response not success", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<List<RecipeComment>> call, Throwable t) {
                    // Reached on network errors or when the JSON cannot be converted into a
                    // comment list.
                    Toast.makeText(RecipeDetailsActivity.this, R.string.ResponseFailure, Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            });
        } else {
            Toast.makeText(RecipeDetailsActivity.this, this.getResources().getString(R.string.NoInternetConnectionValidation), Toast.LENGTH_SHORT).show();
        }
    }
}
