/*
 * Lists recipes for one category, or for all meals when the category extra is "-1", with live
 * search, pull-to-refresh and a tap-to-refresh fallback. onCreate reads the intent extras, wires
 * the views and calls getList. getList fetches from the REST service into AllListItems and hands
 * the list to populateList, which builds a fresh AllRecipesAdapter. Typing filters AllListItems
 * into FilteredListItems. Adding, editing, any activity result and a successful hide all end in
 * getList again.
 */
package cookingrecipes.yalanji.com.yalanjiapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import cookingrecipes.yalanji.com.yalanjiapp.models.Recipe;
import cookingrecipes.yalanji.com.yalanjiapp.utils.RetroRestClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AllRecipesActivity extends AppCompatActivity
        implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * The progress dialog of the latest list load. It is created only when no swipe refresh is
     * running, so it can be null or still hold an older dialog. The callbacks dismiss it under
     * that same condition.
     */
    ProgressDialog dialog;

    /**
     * Holds the result of the last successful load. It is replaced by the response list itself,
     * not copied, so the adapter and the search filter work on the same object.
     */
    ArrayList<Recipe> AllListItems;
    /**
     * Collects search matches taken from AllListItems; it is cleared and refilled on each filter
     * pass.
     */
    ArrayList<Recipe> FilteredListItems;

    /**
     * Rebuilt on every non-empty populateList call instead of being updated in place.
     */
    AllRecipesAdapter ListAdapter;

    RecyclerView ListView;

    TextView TitleTextView;
    FloatingActionButton AddRecipeButton;
    RelativeLayout AddRecipeButtonLayout;

    // SwipeRefreshLayout Variable
    SwipeRefreshLayout mSwipeRefreshLayout;
    RelativeLayout EmptyListInclude;
    TextView EmptyListTextView;

    EditText SearchEditText;

    Button TapToRefreshButton;

    /**
     * Both come from the starting intent's "category" and "CategoryTitle" extras. getList calls
     * equals on SelectedCategory, so the intent must supply it.
     */
    String CategoryTitle, SelectedCategory;

    // Ad
    private AdView mAdView;

    // User local prefs
    SharedPreferences preferencesSettings;

    /**
     * The library's shared loader instance; onCreate initialises it with default settings.
     */
    public ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_list);

        mAdView = (AdView) findViewById(R.id.adView);
        // Loads a plain ad request into the banner with no targeting options.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // get category selected by user!
        Intent i = getIntent();
        SelectedCategory = i.getStringExtra("category");
        CategoryTitle = i.getStringExtra("CategoryTitle");

        // Initialises the shared loader before the first load, so setup is done before any recipe
        // list appears.
        imageLoader.init(ImageLoaderConfiguration.createDefault(getBaseContext()));

        // Swipe to refresh
        // SwipeRefreshLayout
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        // implement setOnRefreshListener event on SwipeRefreshLayout
        mSwipeRefreshLayout.setOnRefreshListener(this);

        FilteredListItems = new ArrayList<>();
        AllListItems = new ArrayList<>();

        preferencesSettings = this.getSharedPreferences("USER_PREFERENCES", MODE_PRIVATE);
        AddRecipeButtonLayout = (RelativeLayout) findViewById(R.id.AddRecipeButtonLayout);

        EmptyListInclude = (RelativeLayout) findViewById(R.id.emptyList);
        // The empty-state view starts hidden, and populateList decides its visibility from then
        // on.
        EmptyListInclude.setVisibility(View.INVISIBLE);
        EmptyListTextView = (TextView) findViewById(R.id.emptyListTextView);

        SearchEditText = (EditText) findViewById(R.id.SearchEditText);

        // handling keyboard
        SearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Done key only hides the keyboard. Returning false still lets the editor run
                // its default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

                    imm.hideSoftInputFromWindow(SearchEditText.getApplicationWindowToken(), 0);
                }
                return false;
            }
        });

        SearchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Every edit re-filters, including the setText("") that getList performs. An empty
                // query matches every name, so clearing the box shows the whole loaded list again.
                FilterRecipesList();
            }
        });

        AddRecipeButton = (FloatingActionButton) findViewById(R.id.AddRecipeButton);
        AddRecipeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent createRecipe = new Intent(AllRecipesActivity.this, RecipeAddEdit.class);
                // Request code 1 has no special meaning here, because onActivityResult reloads
                // whatever the code or result is.
                AllRecipesActivity.this.startActivityForResult(createRecipe, 1);
            }
        });

        // The add button is shown only when the package name contains "admin"; otherwise the
        // layout's own visibility stays.
        if(getPackageName().contains("admin")) {
            AddRecipeButtonLayout.setVisibility(View.VISIBLE);
        }

        TapToRefreshButton = (Button) findViewById(R.id.tapToRefreshButton);
        // The tap-to-refresh button is the retry path that the load callbacks reveal after a
        // failure.
        TapToRefreshButton.setOnClickListener(onRefreshClicked);

        TitleTextView = (TextView) findViewById(R.id.TitleTextView);
        TitleTextView.setText(CategoryTitle);

        ListView = (RecyclerView) findViewById(R.id.ListView);

        getList();
    }

    /**
     * Keeps recipes whose name contains the query as a case-sensitive substring. For names "Kabsa"
     * and "Mansaf", "Ka" keeps only Kabsa and "ka" keeps none, which shows the empty view. Nothing
     * happens while no recipes are loaded, so the screen keeps its current state.
     */
    private void FilterRecipesList() {
        if (AllListItems.size() > 0) {
            FilteredListItems.clear();

            String s = SearchEditText.getText().toString();

            for (int i = 0; i < AllListItems.size(); i++) {
                if (AllListItems.get(i).getRecipename().contains(s))
                    FilteredListItems.add(AllListItems.get(i));
            }

            populateList(FilteredListItems);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads after any started activity returns, including a cancelled one, so edits made
        // there appear without a manual refresh.
        getList();
    }

    @Override
    public void onRefresh() {
        ConnectivityManager cm =
                (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();

        if (isConnected) {
            // Turning the spinner on first makes getList see isRefreshing and skip creating the
            // progress dialog.
            mSwipeRefreshLayout.setRefreshing(true);
            getList();
        } else {
            Toast.makeText(AllRecipesActivity.this, this.getResources().getString(R.string.NoInternetConnectionValidation), Toast.LENGTH_SHORT).show();
            TapToRefreshButton.setVisibility(View.VISIBLE);
            // A swipe has already turned the spinner on.
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Opens the details screen with the recipe passed as the "recipe" extra.
     */
    public void ItemSelected(Recipe r) {
        Intent i = new Intent(this, RecipeDetailsActivity.class);
        i.putExtra("recipe", r);
        this.startActivity(i);
    }

    public void HideSelected(Recipe r) {
        // Sends only the id; the rest of the recipe is not used for hiding.
        doHideRecipe(r.getId());
    }

    public void EditSelected(Recipe r) {
        Intent i = new Intent(this, RecipeAddEdit.class);
        i.putExtra("recipe", r);
        // Request code 1 brings control back to onActivityResult, which reloads the list after
        // editing.
        this.startActivityForResult(i, 1);
    }

    @Override
    protected void onDestroy() {
        // A request still running when the screen goes must not leave its dialog behind.
        if (dialog != null)
            dialog.dismiss();
        super.onDestroy();
    }

    /**
     * Both branches follow the same steps: clear the search, check connectivity, show a dialog
     * unless a swipe is running, then enqueue. Only the endpoint differs: "-1" asks for every
     * recipe, and any other value is sent as the category. When offline, only a toast appears.
     */
    public void getList() {

        if (SelectedCategory.equals("-1")) {// MAIN ALL MEALS
            // Clearing the search fires afterTextChanged, which re-filters the old items before
            // the new ones arrive.
            SearchEditText.setText("");
            ConnectivityManager cm =
                    (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null &&
                    activeNetwork.isConnected();

            if (isConnected) {
                // The callbacks test isRefreshing again to decide whether to dismiss, so this
                // check and theirs must stay paired.
                if (!mSwipeRefreshLayout.isRefreshing())
                    dialog = ProgressDialog.show(this, "", "يرجى الانتظار");

                RetroRestClient.ApiInterface apiService =
                        RetroRestClient.getClient().create(RetroRestClient.ApiInterface.class);

                Call<List<Recipe>> call = apiService.getAllRecipes();
                call.enqueue(new Callback<List<Recipe>>() {
                    @Override
                    public void onResponse(Call<List<Recipe>> call, Response<List<Recipe>> response) {
                        if (!mSwipeRefreshLayout.isRefreshing())
                            dialog.dismiss();
                        // Runs after the dismiss check. Stopping the spinner first would make that
                        // check dismiss the dialog field even on swipe loads, which created no
                        // dialog.
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (response.isSuccessful()) {
                            try {
                                // The cast succeeds only when the body is an ArrayList. Any other
                                // list type, or a null body that fails inside populateList, ends
                                // in the catch, which shows the retry button.
                                AllListItems.clear();
                                FilteredListItems.clear();
                                AllListItems = (ArrayList<Recipe>) response.body();
                                populateList(AllListItems);
                            } catch (Exception ex) {
                                Toast.makeText(AllRecipesActivity.this, "Response not success", Toast.LENGTH_SHORT).show();
                                TapToRefreshButton.setVisibility(View.VISIBLE);
                            }
                        } else {
                            Toast.makeText(AllRecipesActivity.this, "Response not success", Toast.LENGTH_SHORT).show();
                            TapToRefreshButton.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(Call<List<Recipe>> call, Throwable t) {
                        // called on a network error or when an unexpected exception occurred
                        Toast.makeText(AllRecipesActivity.this, R.string.ResponseFailure, Toast.LENGTH_SHORT).show();
                        // Same pairing as in onResponse: dismiss only when this load created the
                        // dialog, then stop the spinner.
                        if (!mSwipeRefreshLayout.isRefreshing())
                            dialog.dismiss();
                        mSwipeRefreshLayout.setRefreshing(false);
                        TapToRefreshButton.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                Toast.makeText(AllRecipesActivity.this, this.getResources().getString(R.string.NoInternetConnectionValidation), Toast.LENGTH_SHORT).show();
            }
        } else {// GET ALL CATEGORY RECIPES
            // Same steps as the all-meals branch, with SelectedCategory sent as the category
            // filter.
            SearchEditText.setText("");
            ConnectivityManager cm =
                    (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null &&
                    activeNetwork.isConnected();

            if (isConnected) {
                if (!mSwipeRefreshLayout.isRefreshing())
                    dialog = ProgressDialog.show(AllRecipesActivity.this, "", "يرجى الانتظار");

                RetroRestClient.ApiInterface apiService =
                        RetroRestClient.getClient().create(RetroRestClient.ApiInterface.class);

                // The category value from the intent is passed through unchanged.
                Call<List<Recipe>> call = apiService.getMultipleRecipesByCategory(SelectedCategory);
                call.enqueue(new Callback<List<Recipe>>() {
                    @Override
                    public void onResponse(Call<List<Recipe>> call, Response<List<Recipe>> response) {
                        if (!mSwipeRefreshLayout.isRefreshing())
                            dialog.dismiss();
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (response.isSuccessful()) {
                            try {
                                // Same swap and cast as the all-meals branch, with the same catch
                                // path when the body is not a usable ArrayList.
                                AllListItems.clear();
                                FilteredListItems.clear();
                                AllListItems = (ArrayList<Recipe>) response.body();
                                populateList(AllListItems);
                            } catch (Exception ex) {
                                Toast.makeText(AllRecipesActivity.this, "Response not success", Toast.LENGTH_SHORT).show();
                                TapToRefreshButton.setVisibility(View.VISIBLE);
                            }
                        } else {
                            Toast.makeText(AllRecipesActivity.this, "Response not success", Toast.LENGTH_SHORT).show();
                            TapToRefreshButton.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(Call<List<Recipe>> call, Throwable t) {
                        // called on a network error or when an unexpected exception occurred
                        Toast.makeText(AllRecipesActivity.this, R.string.ResponseFailure, Toast.LENGTH_SHORT).show();
                        if (!mSwipeRefreshLayout.isRefreshing())
                            dialog.dismiss();
                        mSwipeRefreshLayout.setRefreshing(false);
                        TapToRefreshButton.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                Toast.makeText(AllRecipesActivity.this, this.getResources().getString(R.string.NoInternetConnectionValidation), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Uses a local dialog instead of the field, so onDestroy does not dismiss it and it does not
     * clash with a running list load. On success it calls getList, which then handles its own
     * dialog.
     */
    public void doHideRecipe(int id) {

        ConnectivityManager cm =
                (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();

        if (isConnected) {

            final ProgressDialog dialog = ProgressDialog.show(this, "", "PLEASE WAIT");

            RetroRestClient.ApiInterface apiService =
                    RetroRestClient.getClient().create(RetroRestClient.ApiInterface.class);

            // The int id is turned into its decimal string, so 42 is sent as "42".
            Call<String> call = apiService.HideRecipe("" + id);
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    dialog.dismiss();
                    // Also stops any swipe spinner that was running when the hide began.
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (response.isSuccessful()) {
                        Toast.makeText(AllRecipesActivity.this, "تم الاخفاء بنجاح", Toast.LENGTH_SHORT).show();
                        // Loads the list again, which no longer holds the hidden recipe.
                        getList();
                    } else {
                        Toast.makeText(AllRecipesActivity.this, "Response not success", Toast.LENGTH_SHORT).show();
                        TapToRefreshButton.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // called on a network error or when an unexpected exception occurred
                    Toast.makeText(AllRecipesActivity.this, R.string.ResponseFailure, Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    mSwipeRefreshLayout.setRefreshing(false);
                    TapToRefreshButton.setVisibility(View.VISIBLE);
                }
            });
        } else {
            Toast.makeText(AllRecipesActivity.this, this.getResources().getString(R.string.NoInternetConnectionValidation), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * An empty list shows the empty-state view and hides the RecyclerView. A non-empty one gets a
     * new LinearLayoutManager and a new adapter on each call, so the previous adapter is dropped.
     */
    public void populateList(List<Recipe> recipesList) {
        if (recipesList.size() == 0) {
            EmptyListInclude.setVisibility(View.VISIBLE);
            ListView.setVisibility(View.INVISIBLE);
        } else {
            ListView.setVisibility(View.VISIBLE);
            EmptyListInclude.setVisibility(View.INVISIBLE);

            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
            ListView.setLayoutManager(mLayoutManager);

            ListAdapter = new AllRecipesAdapter(AllRecipesActivity.this, recipesList);
            ListView.setAdapter(ListAdapter);
        }
    }

    /**
     * Retry handler for the tap-to-refresh button, which the failure paths reveal.
     */
    View.OnClickListener onRefreshClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Stopping the spinner first makes getList take the progress-dialog path for this
            // retry.
            mSwipeRefreshLayout.setRefreshing(false);

            ConnectivityManager cm =
                    (ConnectivityManager) AllRecipesActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null &&
                    activeNetwork.isConnected();

            if (isConnected) {
                getList();
                // The button is hidden once a load starts. If that load fails, its callbacks show
                // the button again.
                TapToRefreshButton.setVisibility(View.INVISIBLE);
            } else {
                Toast.makeText(AllRecipesActivity.this, AllRecipesActivity.this.getResources().getString(R.string.NoInternetConnectionValidation), Toast.LENGTH_SHORT).show();
                TapToRefreshButton.setVisibility(View.VISIBLE);
            }
        }
    };
}
