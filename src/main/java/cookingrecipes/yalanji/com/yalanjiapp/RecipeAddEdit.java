/*
 * Collects a recipe's name, category and text from three fields and sends them to the recipe
 * server. With no "recipe" extra it sends them as a POST of a new Recipe; with one, it sends a PUT
 * to recipes/{id} carrying the extra's Recipe with those fields overwritten. onCreate reads the
 * extra once into selectedRecipe, and that one field decides whether the fields are prefilled,
 * whether the Images button is shown and wired, and which call doSaveRecipe makes. doSaveRecipe
 * checks connectivity and shows a progress dialog kept in dialog; the Retrofit callback dismisses
 * it, and onDestroy does too if the screen goes first.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cookingrecipes.yalanji.com.yalanjiapp.editImages.EditImagesListActivity;
import cookingrecipes.yalanji.com.yalanjiapp.models.Recipe;
import cookingrecipes.yalanji.com.yalanjiapp.utils.RetroRestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Admin screen that adds a recipe, or edits the one of the "recipe" extra, on the server. On a
 * successful save it finishes with RESULT_OK, and AllRecipesActivity reloads its list.
 */
public class RecipeAddEdit extends AppCompatActivity {

    EditText RecipeNameEditText, CategoryEditText, RecipeTextEditText;
    Button SaveButton, ImagesButton;
    ImageView BackButtonImageView;

    /**
     * Replaced by each save and null until the first one, which is why onDestroy checks it before
     * dismissing.
     */
    ProgressDialog dialog;
    /**
     * Null when adding a recipe.
     */
    Recipe selectedRecipe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe_add_edit);

        // getSerializableExtra gives null when the extra is absent, and that null is what puts the
        // screen in add mode.
        selectedRecipe = (Recipe) getIntent().getSerializableExtra("recipe");

        RecipeNameEditText = (EditText) findViewById(R.id.RecipeNameEditText);
        CategoryEditText = (EditText) findViewById(R.id.CategoryEditText);
        RecipeTextEditText = (EditText) findViewById(R.id.RecipeTextEditText);

        BackButtonImageView = (ImageView) findViewById(R.id.BackButtonImageView);
        BackButtonImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult leaves the activity's default RESULT_CANCELED, so
                // the caller does not reload.
                finish();
            }
        });

        SaveButton = (Button) findViewById(R.id.SaveButton);
        SaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSaveRecipe();
            }
        });

        ImagesButton = (Button) findViewById(R.id.ImagesButton);
        // Only an existing recipe has an id to pass on as recipeId, so the Images button is made
        // visible and wired in edit mode alone; in add mode it keeps its layout visibility and has
        // no click listener.
        if (selectedRecipe != null) {
            RecipeNameEditText.setText(selectedRecipe.getRecipename());
            CategoryEditText.setText(selectedRecipe.getCategory());
            RecipeTextEditText.setText(selectedRecipe.getRecipetext());

            ImagesButton.setVisibility(View.VISIBLE);
            ImagesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(RecipeAddEdit.this, EditImagesListActivity.class);
                    // The id goes as an int extra under "recipeId"; EditImagesListActivity reads
                    // it back under that key.
                    i.putExtra("recipeId", selectedRecipe.getId());
                    startActivity(i);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when its activity is destroyed would leak its window, for example
        // when the user leaves while a save is in flight.
        if (dialog != null)
            dialog.dismiss();
        super.onDestroy();
    }

    public void doSaveRecipe() {

        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Needs a fully connected network; a network that is still connecting counts as offline
        // here, unlike RecipeDetailsActivity's check.
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();

        if (isConnected) {
            dialog = ProgressDialog.show(this, "", "PLEASE WAIT");

            // In edit mode the extra's own object is reused, so its id travels in the PUT body. In
            // add mode a fresh Recipe is sent, and its id stays at the int default of 0.
            Recipe recipe = selectedRecipe != null ? selectedRecipe : new Recipe();
            recipe.setRecipename(RecipeNameEditText.getText().toString());
            recipe.setCategory(CategoryEditText.getText().toString());
            recipe.setRecipetext(RecipeTextEditText.getText().toString());

            RetroRestClient.ApiInterface apiService =
                    RetroRestClient.getClient().create(RetroRestClient.ApiInterface.class);

            // The id becomes the path segment, so a recipe with id 3 is sent as PUT recipes/3.
            // Both calls expect a plain-text reply, which the scalars converter reads.
            Call<String> call = selectedRecipe == null ? apiService.addRecipe(recipe)
                    : apiService.updateRecipe("" + recipe.getId(), recipe);
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // The dialog is closed before finishing or toasting, so neither path leaves it
                    // on screen.
                    dialog.dismiss();
                    if (response.isSuccessful()) {
                        // RESULT_OK is the signal the list uses to reload; it has to be set before
                        // finish() for the caller to receive it.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // A non-2xx status keeps the screen open with the entered text, so the
                        // user can try saving again.
                        Toast.makeText(RecipeAddEdit.this, "Response not success", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // Reached on network errors or when the body cannot be converted; the screen
                    // stays open.
                    Toast.makeText(RecipeAddEdit.this, R.string.ResponseFailure, Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            });
        } else {
            // When offline no request is made and no dialog is shown, so dialog keeps its previous
            // value.
            Toast.makeText(this, getResources().getString(R.string.NoInternetConnectionValidation), Toast.LENGTH_SHORT).show();
        }
    }
}
