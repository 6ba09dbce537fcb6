/*
 * Drives the app through Robolectric as a user would, from the launcher into the advice screen,
 * recipe details and the add-comment screen, and checks texts against the recipe server that
 * TestApp starts for each test. Screens open by clicking views and starting the intent each click
 * records. Server answers are awaited by idling the main looper.
 */
package cookingrecipes.yalanji.com.yalanjiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends TestApp {

    /**
     * Clearing the shadow's active network info makes the connectivity manager report no network;
     * tests call it before starting the screen whose load should fail.
     */
    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void adviceCardShowsAdviceOneAndBackCloses() throws Exception {
        Activity advice = click(launch(), R.id.AdvicesLayout);
        TextView text = advice.findViewById(R.id.AdviceTextView);
        // The advice arrives from the loopback server on the main looper, so waitFor idles it
        // until the view is filled.
        waitFor(() -> text.getText().length() > 0);
        assertEquals("Salt the water before the pasta goes in.", text.getText().toString());

        advice.findViewById(R.id.BackButtonImageView).performClick();
        assertTrue(advice.isFinishing());
    }

    @Test
    public void offlineAdviceShowsTheNoConnectionToast() throws Exception {
        offline();
        Activity advice = click(launch(), R.id.AdvicesLayout);
        // No waitFor here: the toast must already be shown once the activity's setup returns.
        assertEquals(advice.getString(R.string.NoInternetConnectionValidation), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingTheAdviceWhileItLoadsClosesItsDialog() throws Exception {
        // Port 0 binds a free port whose socket accepts connections but never answers, so the
        // advice request hangs and its loading dialog stays open.
        try (ServerSocket silent = new ServerSocket(0)) {
            // Overrides the address set for this test before the app is launched, so requests go
            // to the silent socket.
            System.setProperty("yalanji.server", "http://127.0.0.1:" + silent.getLocalPort() + "/");
            Activity picker = launch();
            picker.findViewById(R.id.AdvicesLayout).performClick();
            // Built by hand instead of through click so the test keeps the controller and can
            // drive the lifecycle.
            ActivityController<?> advice = Robolectric.buildActivity(AdviceActivity.class,
                    shadowOf(picker).getNextStartedActivity()).setup();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            advice.pause().stop().destroy();
            assertFalse(dialog.isShowing());
        }
    }

    /**
     * Opens a category's list, clicks the row whose MainTextView reads name and returns the
     * started details screen; a name not listed gives row -1, getChildAt returns null and the
     * click throws NullPointerException.
     */
    static Activity details(int card, String name) throws Exception {
        Activity list = click(launch(), card);
        RecyclerView view = list.findViewById(R.id.ListView);
        waitFor(() -> view.getAdapter() != null);
        int row = rows(view, R.id.MainTextView).indexOf(name);
        view.getChildAt(row).performClick();
        return start(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void rowOpensTheRecipeWithItsComments() throws Exception {
        // Comment dates are formatted in the default zone, so pinning UTC fixes the expected
        // strings; the default is not restored here.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Activity recipe = details(R.id.FoodLayout, "Mansaf");
        assertEquals("Mansaf", ((TextView) recipe.findViewById(R.id.RecipeNameTextView)).getText().toString());
        assertEquals("Lamb cooked in jameed, served on rice.",
                ((TextView) recipe.findViewById(R.id.RecipeTextView)).getText().toString());
        RecyclerView comments = recipe.findViewById(R.id.CommentsListView);
        waitFor(() -> comments.getAdapter() != null);
        assertEquals(Arrays.asList("Huda", "Omar"), rows(comments, R.id.NameTextView));
        // Dates read day/month/year with a 12-hour clock, as 13/09/2020 12:26 PM shows.
        assertEquals(Arrays.asList("02/01/1970 12:00 AM", "13/09/2020 12:26 PM"), rows(comments, R.id.DateTextView));
        assertEquals(Arrays.asList("Delicious", "Too much salt"), rows(comments, R.id.CommentTextView));

        Activity none = details(R.id.FoodLayout, "Maqluba");
        RecyclerView noComments = none.findViewById(R.id.CommentsListView);
        waitFor(() -> noComments.getAdapter() != null);
        // An adapter with zero items is the empty case; waiting on the adapter rather than on rows
        // is what tells "loaded, empty" from "not loaded".
        assertEquals(0, noComments.getAdapter().getItemCount());
    }

    @Test
    public void detailsButtonOpensTheAddCommentScreen() throws Exception {
        Activity addComment = click(details(R.id.SweetsLayout, "Kunafa"), R.id.AddCommentButton);
        assertTrue(addComment instanceof AddCommentActivity);
        assertTrue(addComment.findViewById(R.id.AddCommentLayout) != null);
    }

    @Test
    public void offlineDetailsShowNoConnectionToast() throws Exception {
        Activity list = click(launch(), R.id.SweetsLayout);
        RecyclerView view = list.findViewById(R.id.ListView);
        waitFor(() -> view.getAdapter() != null);
        // Called only to lay the list out so child 0 exists to be clicked, while still online.
        rows(view, R.id.MainTextView);
        // Going offline after the list loaded leaves only the details screen's own load without a
        // connection.
        offline();
        view.getChildAt(0).performClick();
        Activity recipe = start(shadowOf(list).getNextStartedActivity());
        assertEquals(recipe.getString(R.string.NoInternetConnectionValidation), ShadowToast.getTextOfLatestToast());
    }
}
