/*
 * Admin-flavour tests that start at the category cards and go through the list's hide, add and
 * edit buttons. They check both the test server's stored recipe and the list after it reloads.
 * ImagesTest also uses row. save hands the edit screen's result to the list by hand, because the
 * list only reloads on RESULT_OK.
 */
package cookingrecipes.yalanji.com.yalanjiapp;

import static cookingrecipes.yalanji.com.yalanjiapp.RecipesTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import cookingrecipes.yalanji.com.yalanjiapp.editImages.EditImagesListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.List;

@RunWith(AdminTestRunner.class)
public class AdminTest extends TestApp {

    /** The row of the named recipe in a list screen. */
    static View row(Activity list, String name) {
        // names waits until the adapter is set, so the rows are there before an index is looked
        // up.
        List<String> names = names(list);
        // The child index matches the name's position only while every row is laid out. An unknown
        // name gives indexOf -1, and getChildAt returns null for it.
        return ((RecyclerView) list.findViewById(R.id.ListView)).getChildAt(names.indexOf(name));
    }

    /** Fills the add/edit screen, saves, and hands its result back to the list. */
    static void save(Activity list, Activity edit, String name, String category) throws Exception {
        ((EditText) edit.findViewById(R.id.RecipeNameEditText)).setText(name);
        ((EditText) edit.findViewById(R.id.CategoryEditText)).setText(category);
        ((EditText) edit.findViewById(R.id.RecipeTextEditText)).setText("Text of " + name);
        // A name is typed only into fields that exist in both modes; the recipe text is derived
        // from the name.
        edit.findViewById(R.id.SaveButton).performClick();
        // The save is asynchronous, so this waits until the callback has called finish().
        waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // getNextStartedActivity consumes the intent the list started, and receiveResult uses it
        // to match the request code, feeding RESULT_OK into the list's onActivityResult.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivity(), Activity.RESULT_OK, null);
    }

    @Test
    public void hideButtonHidesTheRecipeFromTheNextLoad() throws Exception {
        Activity list = click(launch(), R.id.FoodLayout);
        row(list, "Mansaf").findViewById(R.id.HideButton).performClick();
        // Recipe 1 on the server is Mansaf, so this confirms the hide request reached the server.
        waitFor(() -> server.recipe(1).hidden);

        // The list reloads after hiding, and the food category drops from two rows to one.
        waitFor(() -> names(list).size() == 1);
        assertEquals(Arrays.asList("Maqluba"), names(list));
        // The list stays visible because one recipe remains; only an empty result would hide it.
        assertEquals(View.VISIBLE, list.findViewById(R.id.ListView).getVisibility());
    }

    @Test
    public void addedRecipesAppearInTheListAfterEachSave() throws Exception {
        Activity list = click(launch(), R.id.SaladsLayout);
        // The add button layout is visible only in the admin flavour; RecipesTest checks that it
        // is GONE otherwise.
        assertEquals(View.VISIBLE, list.findViewById(R.id.AddRecipeButtonLayout).getVisibility());

        for (String name : new String[]{"Fattoush", "Tabbouleh"}) {
            list.findViewById(R.id.AddRecipeButton).performClick();
            // peek leaves the intent queued, so save's getNextStartedActivity can still consume
            // it, and the next pass of the loop sees only its own add intent.
            Intent add = shadowOf(list).peekNextStartedActivity();
            save(list, start(add), name, "3");
        }
        // Each save triggers a reload; waiting for two rows covers the reload after the second
        // save.
        waitFor(() -> names(list).size() == 2);
        assertEquals(Arrays.asList("Fattoush", "Tabbouleh"), names(list));
    }

    @Test
    public void editedRecipeShowsItsNewNameAndOpensItsImages() throws Exception {
        Activity list = click(launch(), R.id.SweetsLayout);
        row(list, "Kunafa").findViewById(R.id.EditButton).performClick();
        Activity edit = start(shadowOf(list).peekNextStartedActivity());
        // Edit mode prefills the fields from the recipe extra.
        assertEquals("Kunafa", ((EditText) edit.findViewById(R.id.RecipeNameEditText)).getText().toString());

        Activity images = click(edit, R.id.ImagesButton);
        assertTrue(images instanceof EditImagesListActivity);
        // Kunafa's id on the test server is 3, passed on as the "recipeId" extra.
        assertEquals(3, images.getIntent().getIntExtra("recipeId", -1));

        save(list, edit, "Knafeh", "4");
        waitFor(() -> names(list).contains("Knafeh"));
        // The edited recipe keeps its place ahead of Basbousa, so the update changed it in place
        // rather than adding a row.
        assertEquals(Arrays.asList("Knafeh", "Basbousa"), names(list));
    }
}
