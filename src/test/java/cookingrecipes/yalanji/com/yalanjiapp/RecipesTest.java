/*
 * User-flavour list tests: they open lists from the category cards and read the rows' names
 * through names, which AdminTest also uses. They cover per-category listing, the empty view,
 * case-sensitive search, the failure and offline toasts, and reloads by tap and by swipe. The test
 * server holds Mansaf, Maqluba, Kunafa and Basbousa in that order, and recipe 3 is Kunafa.
 */
package cookingrecipes.yalanji.com.yalanjiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecipesTest extends TestApp {

    static List<String> names(Activity list) {
        RecyclerView view = list.findViewById(R.id.ListView);
        // Waits for the first load to set an adapter before reading rows, which would otherwise be
        // empty.
        waitFor(() -> view.getAdapter() != null);
        return rows(view, R.id.MainTextView);
    }

    @Test
    public void allCardListsEveryShownRecipeAndACategoryCardOnlyItsOwn() throws Exception {
        Activity all = click(launch(), R.id.AllLayout);
        assertEquals("كل الوصفات", ((TextView) all.findViewById(R.id.TitleTextView)).getText().toString());
        // The All card lists every recipe the server returns, in server order.
        assertEquals(Arrays.asList("Mansaf", "Maqluba", "Kunafa", "Basbousa"), names(all));
        // Not the admin flavour: no add, hide or edit buttons.
        assertEquals(View.GONE, all.findViewById(R.id.AddRecipeButtonLayout).getVisibility());
        View row = ((RecyclerView) all.findViewById(R.id.ListView)).getChildAt(0);
        assertEquals(View.GONE, row.findViewById(R.id.HideButton).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.EditButton).getVisibility());

        // A fresh launch of the sweets card lists only that category's two recipes.
        assertEquals(Arrays.asList("Kunafa", "Basbousa"), names(click(launch(), R.id.SweetsLayout)));
    }

    @Test
    public void categoryWithNoRecipesShowsTheEmptyView() throws Exception {
        Activity list = click(launch(), R.id.RamadanLayout);
        View empty = list.findViewById(R.id.emptyList);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        // With no rows, the list itself is made INVISIBLE while the empty view shows.
        assertEquals(View.INVISIBLE, list.findViewById(R.id.ListView).getVisibility());
    }

    @Test
    public void searchFiltersTheLoadedListCaseSensitively() throws Exception {
        Activity list = click(launch(), R.id.AllLayout);
        names(list);
        EditText search = list.findViewById(R.id.SearchEditText);
        RecyclerView view = list.findViewById(R.id.ListView);

        search.setText("Ma");
        // Only the names that contain "Ma" with a capital M remain.
        assertEquals(Arrays.asList("Mansaf", "Maqluba"), rows(view, R.id.MainTextView));
        search.setText("ma");
        // "ma" matches no name, because the filter is case-sensitive, so the empty view shows.
        assertEquals(View.VISIBLE, list.findViewById(R.id.emptyList).getVisibility());
        search.setText("");
        // Clearing the search brings back all four loaded names without a new request.
        assertEquals(4, rows(view, R.id.MainTextView).size());
    }

    @Test
    public void failedLoadShowsTheToastAndTapToRefreshReloads() throws Exception {
        // With the server stopped, the list's load fails into onFailure.
        server.stop();
        Activity list = click(launch(), R.id.FoodLayout);
        View refresh = list.findViewById(R.id.tapToRefreshButton);
        waitFor(() -> refresh.getVisibility() == View.VISIBLE);
        // The toast is the same ResponseFailure string that the other screens show on failure.
        assertEquals(list.getString(R.string.ResponseFailure), ShadowToast.getTextOfLatestToast());

        // A new server must be running before the tap, because the tap reloads straight away.
        server = startServer();
        refresh.performClick();
        // The refresh button is hidden as soon as it is tapped, before the reload answers.
        assertEquals(View.INVISIBLE, refresh.getVisibility());
        assertEquals(Arrays.asList("Mansaf", "Maqluba"), names(list));
    }

    @Test
    public void swipeReloadsFromTheServer() throws Exception {
        AllRecipesActivity list = (AllRecipesActivity) click(launch(), R.id.SweetsLayout);
        assertEquals(2, names(list).size());
        // Moving recipe 3, Kunafa, to category "1" takes it out of sweets on the server.
        server.recipe(3).category = "1";

        list.onRefresh();
        // The spinner turns off once the reload finishes, and only then is the list checked.
        waitFor(() -> !list.mSwipeRefreshLayout.isRefreshing());
        // Only Basbousa is left, which shows the swipe fetched fresh data rather than reusing the
        // list.
        assertEquals(Arrays.asList("Basbousa"), names(list));
    }

    @Test
    public void offlineListShowsTheNoConnectionToast() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the connectivity check fails, so the list makes no request
        // and shows the no-connection toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        AllRecipesActivity list = (AllRecipesActivity) click(launch(), R.id.AllLayout);
        assertEquals(list.getString(R.string.NoInternetConnectionValidation), ShadowToast.getTextOfLatestToast());

        // A swipe turns the spinner on, then asks for the refresh.
        list.mSwipeRefreshLayout.setRefreshing(true);
        list.onRefresh();
        // The offline refresh turns the spinner back off instead of leaving it spinning.
        assertFalse(list.mSwipeRefreshLayout.isRefreshing());
    }
}
