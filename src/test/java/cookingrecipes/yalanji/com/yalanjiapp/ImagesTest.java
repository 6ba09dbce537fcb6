/*
 * Drives the admin image editor through the real screens against the test server. openImages sets
 * recipe 1's image string on the server, then opens the food list, Mansaf's edit screen and its
 * Images button. Tests click row buttons and then wait until the server's stored string shows the
 * save. pickImage adds the device setup an upload needs, points Cloudinary's upload prefix at the
 * test server, and feeds a generated 1400×1000 PNG back through the picker result.
 */
package cookingrecipes.yalanji.com.yalanjiapp;

import static cookingrecipes.yalanji.com.yalanjiapp.AdminTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.InitializationProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cloudinary.android.MediaManager;

import cookingrecipes.yalanji.com.yalanjiapp.editImages.EditImagesListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@RunWith(AdminTestRunner.class)
public class ImagesTest extends TestApp {

    /** Opens the image editor of Mansaf (recipe 1) as an admin does: card, edit, images. */
    Activity openImages(String images) throws Exception {
        // Set before launching, so the editor's first load already sees it.
        server.recipe(1).images = images;
        Activity list = click(launch(), R.id.FoodLayout);
        row(list, "Mansaf").findViewById(R.id.EditButton).performClick();
        Activity edit = start(shadowOf(list).getNextStartedActivity());
        return click(edit, R.id.ImagesButton);
    }

    static RecyclerView rowsOf(Activity editor, int count) {
        RecyclerView list = editor.findViewById(R.id.ListView);
        // Waits until the adapter reports exactly count rows, so a row clicked next belongs to the
        // updated list.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        rows(list, R.id.DeleteImageButton);
        return list;
    }

    @Test
    public void listsTheImagesAndMakesOneTheDefault() throws Exception {
        Activity editor = openImages("a,b,c");
        RecyclerView list = rowsOf(editor, 3);
        // The first image is already the default, so its button is hidden; later rows show theirs.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.MakeDefaultButton).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.MakeDefaultButton).getVisibility());

        list.getChildAt(2).findViewById(R.id.MakeDefaultButton).performClick();
        // Making the third image the default moves it to the front and keeps the others in order:
        // "a,b,c" becomes "c,a,b".
        waitFor(() -> "c,a,b".equals(server.recipe(1).images));
    }

    @Test
    public void deleteSavesTheRestAndTheLastLeavesTheEmptyView() throws Exception {
        Activity editor = openImages("a,b");
        rowsOf(editor, 2).getChildAt(0).findViewById(R.id.DeleteImageButton).performClick();
        // Deleting the first of "a,b" saves the rest, "b".
        waitFor(() -> "b".equals(server.recipe(1).images));

        rowsOf(editor, 1).getChildAt(0).findViewById(R.id.DeleteImageButton).performClick();
        // Deleting the last image saves a single space, not an empty string.
        waitFor(() -> " ".equals(server.recipe(1).images));
        View empty = editor.findViewById(R.id.emptyListInclude);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
    }

    @Test
    public void noImagesShowsTheEmptyViewRefreshesAndBackCloses() throws Exception {
        // An empty image string gives the empty view and no rows.
        EditImagesListActivity editor = (EditImagesListActivity) openImages("");
        View empty = editor.findViewById(R.id.emptyListInclude);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);

        server.recipe(1).images = "a";
        // onRefresh loads the list again from the server, so the image added there shows up as one
        // row.
        editor.onRefresh();
        rowsOf(editor, 1);

        ScreensTest.offline();
        SwipeRefreshLayout swipe = editor.findViewById(R.id.activity_main_swipe_refresh_layout);
        swipe.setRefreshing(true);
        editor.onRefresh();
        // When offline the refresh ends at once, and the spinner that was switched on by hand is
        // turned off.
        assertFalse(swipe.isRefreshing());

        editor.findViewById(R.id.BackButtonImage).performClick();
        assertTrue(editor.isFinishing());
    }

    /** Opens the image editor as openImages does, and picks an image as the device's picker does. */
    Activity pickImage(String images) throws Exception {
        // What the device does for the app: name its process, start its manifest's WorkManager
        // provider, and report a validated network.
        RuntimeEnvironment.getApplication().getApplicationInfo().processName =
                RuntimeEnvironment.getApplication().getPackageName();
        // Started by hand here as the comment above says; the upload runs as WorkManager work.
        Robolectric.setupContentProvider(InitializationProvider.class);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities validated = ShadowNetworkCapabilities.newInstance();
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // Marks the active network as having the internet and validated capabilities.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), validated);
        // Uploads go to the test server's port instead of Cloudinary.
        MediaManager.get().getCloudinary().config.uploadPrefix = "http://127.0.0.1:" + server.getPort();
        Activity editor = openImages(images);
        View empty = editor.findViewById(R.id.emptyListInclude);
        // Both callers pass an empty or blank string, so the editor shows its empty view before
        // the pick.
        waitFor(() -> empty.getVisibility() == View.VISIBLE);

        Uri picked = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 1400×1000 PNG at quality 100, registered as the content of the picked URI.
        Bitmap.createBitmap(1400, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(editor.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));

        editor.findViewById(R.id.UploadButton).performClick();
        // The upload button must have started the system image picker for a result.
        Intent chooser = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        assertEquals("image/*", chooser.getType());
        // Returns the picked URI as the picker's result, which starts the crop step.
        shadowOf(editor).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        return editor;
    }

    @Test
    public void pickedImageIsCroppedUploadedAndAppended() throws Exception {
        // A single space is what the server keeps once the last image was deleted.
        Activity editor = pickImage(" ");
        // Crops and uploads the picked image; the test then waits until the server's string holds
        // a URL.
        editor.findViewById(R.id.doCropButton).performClick();
        waitFor(() -> server.recipe(1).images.contains("http"));
        String url = server.recipe(1).images;
        assertTrue(url, url.startsWith("http"));
        // The stored file is looked up by the last path segment of the uploaded URL.
        byte[] uploaded = server.file(url.substring(url.lastIndexOf('/') + 1));
        Bitmap stored = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
        assertEquals(1000, stored.getWidth());
        // The stored image is 1000×700, not the 1400×1000 it was picked at.
        assertEquals(700, stored.getHeight());

        editor.findViewById(R.id.doCropButton).performClick();
        // A second crop and upload of the same pick is appended after the first URL, separated by
        // a comma.
        waitFor(() -> server.recipe(1).images.startsWith(url + ",http"));
    }

    @Test
    public void failedUploadClosesItsDialog() throws Exception {
        Activity editor = pickImage("");
        // Set after pickImage, so only the upload itself goes to a path the server does not serve.
        MediaManager.get().getCloudinary().config.uploadPrefix = "http://127.0.0.1:" + server.getPort() + "/missing";
        editor.findViewById(R.id.doCropButton).performClick();
        waitFor(() -> "Failed".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure toast, the upload's progress dialog must have been closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
