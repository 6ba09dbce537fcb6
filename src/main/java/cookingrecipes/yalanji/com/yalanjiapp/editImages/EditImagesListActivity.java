/*
 * Lets the user view, reorder, delete and add the images of one recipe, which the server keeps as
 * one comma-joined string of URLs. getList loads that string into AllImageStrings and hands the
 * split list to EditImagesListAdapter, whose buttons call DeleteSelected and MakeDefault; both
 * rewrite AllImageStrings and call doSaveImages, which sends it and then reloads through getList.
 * To add an image, UploadButton opens the chooser, onActivityResult shows the pick in the crop
 * view and keeps the result intent, doCropButton crops and calls uploadImageFromBitmap, and
 * handleUri uploads on a worker thread through Cloudinary, whose onSuccess appends the new URL and
 * saves.
 */
package cookingrecipes.yalanji.com.yalanjiapp.editImages;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cloudinary.android.MediaManager;
import com.cloudinary.android.callback.ErrorInfo;
import com.cloudinary.android.callback.UploadCallback;
import com.isseiaoki.simplecropview.CropImageView;

import cookingrecipes.yalanji.com.yalanjiapp.R;
import cookingrecipes.yalanji.com.yalanjiapp.utils.MyProgressDialog;
import cookingrecipes.yalanji.com.yalanjiapp.utils.RetroRestClient;
import cookingrecipes.yalanji.com.yalanjiapp.utils.Utils;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditImagesListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener
{
    /**
     * A RecyclerView despite its name; each non-empty load gives it a new layout manager and a new
     * adapter.
     */
    RecyclerView ListView;
    EditImagesListAdapter ListAdapter;
    SwipeRefreshLayout mSwipeRefreshLayout;
    SharedPreferences preferencesSettings;
    TextView TitleTextView;
    View emptyListInclude;
    CropImageView mCropView;
    Button doCropButton;

    Button UploadButton;
     /**
      * Ties the chooser opened by UploadButton to the result handled in onActivityResult.
      */
     private static final int CHOOSE_IMAGE_REQUEST_CODE = 1000;
    /**
     * Posts to the worker looper started in onCreate, so the permission grab and the upload
     * dispatch in handleUri run off the main thread.
     */
    private Handler backgroundHandler;
    /**
     * Created for each upload by uploadImageFromBitmap; kept as a field so the upload callbacks,
     * the crop error path and onDestroy can dismiss it.
     */
    MyProgressDialog progress;
    /**
     * Recipe id as text, "-1" when the launching intent lacks the recipeId extra; sent with every
     * list call and used as the upload tag.
     */
    String RecipeId;
    /**
     * Comma-joined image URLs, the state shared by loading, deleting, reordering, uploading and
     * saving; MakeDefault moves an image to its first entry.
     */
    String AllImageStrings = "";

    Uri sourceUri;
    /**
     * Result intent of the last chooser pick; uploadImageFromBitmap reads its grant flags and its
     * ClipData from it.
     */
    Intent saveData;
    String ResultUrl;
    /**
     * Picks which toast the next successful save shows; set by DeleteSelected and cleared in
     * doSaveImages's callbacks.
     */
    boolean isDelete = false;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_images_list);

        preferencesSettings = getSharedPreferences("USER_PREFERENCES", MODE_PRIVATE);

        emptyListInclude =  findViewById(R.id.emptyListInclude);

        TitleTextView =(TextView)findViewById(R.id.TitleTextView);
        TitleTextView.setText("تعديل الصور");

        mCropView = (CropImageView) findViewById(R.id.cropImageView);
        // Fixed 10:7 crop frame, which matches the 1000x700 output size set before each crop.
        mCropView.setCropMode(CropImageView.CropMode.CUSTOM);
        mCropView.setCustomRatio(10,7 );

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(EditImagesListActivity.this);

        ImageView backButtonImage = (ImageView) findViewById(R.id.BackButtonImage);
        backButtonImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

        ListView = (RecyclerView) findViewById(R.id.ListView);

        UploadButton = (Button) findViewById(R.id.UploadButton);
        UploadButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Utils.openMediaChooser(EditImagesListActivity.this, CHOOSE_IMAGE_REQUEST_CODE);
            }
        });

        doCropButton = ((Button)findViewById(R.id.doCropButton));
        doCropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the crop as a quality-100 JPEG into the app's data directory, then
                // uploads it. Any exception in this chain, for example a null saveData when no
                // image was picked, lands in the catch, which shows Failed and dismisses any open
                // progress dialog.
                try (FileOutputStream out = new FileOutputStream(getApplicationInfo().dataDir+"/profileimage.jpg")) {
                    mCropView.setOutputWidth(1000);
                    mCropView.setOutputHeight(700);
                    Bitmap bitmapCropped = mCropView.getCroppedBitmap();

                    // A crop wider than 1000 pixels is scaled to exactly 1000x700 without
                    // filtering; any other crop is stored and uploaded as it is.
                    if(bitmapCropped.getWidth()>1000) {

                        Bitmap resizedBitmap =
                                Bitmap.createScaledBitmap(bitmapCropped,1000, 700,
                                        false);
                        resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

                        uploadImageFromBitmap(resizedBitmap);
                    }else
                    {
                        bitmapCropped.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        uploadImageFromBitmap(bitmapCropped);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(EditImagesListActivity.this, "Failed", Toast.LENGTH_SHORT).show();
                    if (progress != null)
                        progress.dismiss();
                }
            }
        });


        // Concatenation turns the int extra into text, e.g. 42 gives "42".
        RecipeId = ""+getIntent().getIntExtra("recipeId", -1);

        // Worker thread for handleUri; onDestroy quits its looper.
        HandlerThread photoHandlerThread = new HandlerThread("MainActivityWorker");
        photoHandlerThread.start();
        backgroundHandler = new Handler(photoHandlerThread.getLooper());

        // First load; later loads come from onRefresh and from every save.
        getList();
    }

    @Override
    protected void onDestroy() {
        // Each onCreate starts its own worker looper. An upload still running must not leave its
        // dialog behind.
        backgroundHandler.getLooper().quitSafely();
        if (progress != null)
            progress.dismiss();
        super.onDestroy();
    }

    /**
     * Fetches the recipe's image string and shows either the list or the empty view; both
     * callbacks close the wait dialog and stop any pull-to-refresh spinner.
     */
    public void getList()
    {
        boolean bConnectivity = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        bConnectivity = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        if (bConnectivity)
        {
            final ProgressDialog dialog = ProgressDialog.show(EditImagesListActivity.this, "", "PLEASE WAIT");
            RetroRestClient.ApiInterface service = RetroRestClient.getClient().create(RetroRestClient.ApiInterface.class);

            Call call = service.getAllImages(RecipeId);
            call.enqueue(new Callback<String>()
            {
                @Override
                public void onResponse(Call<String> call, Response<String> response)
                {
                    dialog.dismiss();

                    mSwipeRefreshLayout.setRefreshing(false);

                    if (response.code() == 200)
                    {
                        // Kept so that later deletes, reorders and uploads edit the loaded string.
                        AllImageStrings = response.body();

                        if(AllImageStrings.trim().equals(""))
                        {
                            ListView.setVisibility(View.INVISIBLE);
                            emptyListInclude.setVisibility(View.VISIBLE);
                        }else
                        {
                            ListView.setVisibility(View.VISIBLE);
                            emptyListInclude.setVisibility(View.INVISIBLE);

                            // Copied into an ArrayList because the adapter removes items from this
                            // same list on delete, and the fixed-size list from Arrays.asList
                            // cannot shrink. E.g. "a,b" gives [a, b].
                            List<String> imagesList = new ArrayList<String>(Arrays.asList(AllImageStrings.split(",")));
                            populateList(imagesList);
                        }
                    } else if (response.code() == 204)
                    {
                        // A 204 answer shows the empty view but leaves AllImageStrings as it was.
                        Toast.makeText(EditImagesListActivity.this, "لا يوجد صور", Toast.LENGTH_SHORT).show();

                        ListView.setVisibility(View.INVISIBLE);
                        emptyListInclude.setVisibility(View.VISIBLE);
                    } else
                    {
                        Utils.ShowAlert("Error", "Failed!", EditImagesListActivity.this);
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable throwable)
                {
                    // A failed call changes neither the shown list nor AllImageStrings.
                    Toast.makeText(EditImagesListActivity.this, R.string.ResponseFailure, Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            });
        } else
        {
            Toast.makeText(this, getResources().getString(R.string.NoInternetConnectionValidation), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Shows imagesList through a fresh adapter that holds this very list, so the adapter's deletes
     * edit it in place; an empty list only hides the view.
     */
    public void populateList(List<String> imagesList)
    {
        if (imagesList.size() == 0)
        {
            ListView.setVisibility(View.INVISIBLE);
        } else
        {
            ListView.setVisibility(View.VISIBLE);

            LinearLayoutManager layoutManager = new LinearLayoutManager(EditImagesListActivity.this);// Setting the layout Manager
            ListView.setLayoutManager(layoutManager); // set LayoutManager to RecyclerView

            ListAdapter = new EditImagesListAdapter(EditImagesListActivity.this, imagesList);
            ListView.setAdapter(ListAdapter);
        }
    }


    /**
     * Stores the crop in MediaStore and uploads that URI; if storing fails, it falls back to each
     * URI in the chooser result's ClipData, uploaded uncropped, each leading to its own save.
     * Needs saveData from onActivityResult.
     */
    private void uploadImageFromBitmap(Bitmap image) {
        // Dismissed in the upload's onSuccess or onError.
        progress = MyProgressDialog.show(this, "", "");


        // Keeps only the read and write grant bits of the chooser result, for
        // takePersistableUriPermission in handleUri.
        final int takeFlags = saveData.getFlags()
                & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        // insertImage gives null when the image can't be stored.
        String stored = MediaStore.Images.Media.insertImage(getContentResolver(),
                image, "Title", null);
        Uri path = stored == null ? null : Uri.parse(stored);

        if (path != null) {

            handleUri(path, takeFlags);

        }else
        {
            if (null != saveData.getClipData()) {
                ClipData mClipData = saveData.getClipData();
                for (int i = 0; i < mClipData.getItemCount(); i++) {
                    ClipData.Item item = mClipData.getItemAt(i);
                    Uri uri = item.getUri();

                    handleUri(uri, takeFlags);
                }
            }
        }
    }


    /**
     * Receives the adapter's list with the item already removed. List.toString gives "[a, b]", and
     * stripping brackets and spaces gives "a,b"; an empty list gives "[]", then "", which is sent
     * as a single space. Sets isDelete so the save shows the deletion toast.
     */
    public void DeleteSelected( List<String> imagesList)
    {
        isDelete = true;

        AllImageStrings = imagesList.toString();
        AllImageStrings = AllImageStrings.replace("[", "");
        AllImageStrings = AllImageStrings.replace("]", "");
        AllImageStrings = AllImageStrings.replace(" ", "");
        AllImageStrings = AllImageStrings.trim();

        if(AllImageStrings.equals("")){
            AllImageStrings = " ";
        }

        doSaveImages();
    }

    /**
     * Moves the image at position to the front and saves; position 0 is already first, so nothing
     * happens. Trace: "a,b,c" with position 2 gives [c, a, b], then "[c, a, b]", then "c,a,b". A
     * position past the end throws inside the try, which only logs it, so nothing is saved.
     */
    public void MakeDefault(int position)
    {
        if(position != 0) {
            // Normalizes first, since AllImageStrings may still hold the string exactly as the
            // server returned it.
            AllImageStrings = AllImageStrings.replace("[", "");
            AllImageStrings = AllImageStrings.replace("]", "");
            AllImageStrings = AllImageStrings.replace(" ", "");
            AllImageStrings = AllImageStrings.trim();

            try {
                List<String> imagesList = new ArrayList<String>(Arrays.asList(AllImageStrings.split(",")));

                String target = imagesList.get(position);
                imagesList.remove(position);
                imagesList.add(0, target);

                AllImageStrings = Arrays.toString(imagesList.toArray());
                if (AllImageStrings.equals("")) {
                    AllImageStrings = " ";
                }

                AllImageStrings = AllImageStrings.replace("[", "");
                AllImageStrings = AllImageStrings.replace("]", "");
                AllImageStrings = AllImageStrings.replace(" ", "");
                AllImageStrings = AllImageStrings.trim();

                doSaveImages();
            }catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    }

    /**
     * On the worker thread: for a document URI it keeps the chooser's grant across restarts, then
     * starts an unsigned Cloudinary upload with the "mobileupload" preset, tagged with RecipeId.
     */
    private void handleUri(final Uri uri, final int takeFlags) {
        backgroundHandler.post(new Runnable() {
            @Override
            public void run() {



                if (DocumentsContract.isDocumentUri(EditImagesListActivity.this, uri)) {
                    getContentResolver().takePersistableUriPermission(uri, takeFlags);
                }

                MediaManager.get().upload(uri)
                        .unsigned("mobileupload")
                        .option("tags",RecipeId)
                        .callback(new UploadCallback() {
                            @Override
                            public void onStart(String requestId) {}

                            @Override
                            public void onProgress(String requestId, long bytes, long totalBytes) {}

                            @Override
                            public void onSuccess(String requestId, Map resultData) {



                                 // The "url" entry of Cloudinary's result map holds the uploaded
                                 // image's address.
                                 ResultUrl = (String) resultData.get("url");

                                Log.d("result url is ", ResultUrl);

                                // For example, "" and " " (all deleted) give "u", and "a" gives
                                // "a,u".
                                if(AllImageStrings.trim().equals("")) {
                                    AllImageStrings = ResultUrl;
                                }else {
                                    AllImageStrings = AllImageStrings + "," + ResultUrl;
                                }

                                // Closed here; doSaveImages then shows its own wait dialog.
                                progress.dismiss();

                                doSaveImages();

                                Toast.makeText(EditImagesListActivity.this, "Success", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onError(String requestId, ErrorInfo error) {

                                // On error nothing is appended and no save runs.
                                progress.dismiss();
                                Toast.makeText(EditImagesListActivity.this, "Failed", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onReschedule(String requestId, ErrorInfo error) {}
                        }).dispatch();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Keeps the whole intent for uploadImageFromBitmap and shows the pick in the crop view;
        // nothing uploads until doCropButton is pressed. A null getData throws at
        // sourceUri.toString and is only logged.
        if (requestCode == CHOOSE_IMAGE_REQUEST_CODE && data!=null) {

            try {

                sourceUri = data.getData();
                saveData = data;

                mCropView.setImageURI(Uri.parse(sourceUri.toString()));


            }catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    }



    /**
     * Replaces the server's list for RecipeId with AllImageStrings, then reloads it with getList.
     * isDelete is reset by every answer, so it names only this save's toast.
     */
    public void doSaveImages()
    {
        boolean bConnectivity = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        bConnectivity = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        if (bConnectivity)
        {
            final ProgressDialog dialog = ProgressDialog.show(EditImagesListActivity.this, "", "PLEASE WAIT");
            RetroRestClient.ApiInterface service = RetroRestClient.getClient().create(RetroRestClient.ApiInterface.class);
            Call call = service.saveAllImages(RecipeId,AllImageStrings);
            call.enqueue(new Callback<String>()
            {
                @Override
                public void onResponse(Call<String> call, Response<String> response)
                {
                    dialog.dismiss();

                    mSwipeRefreshLayout.setRefreshing(false);

                    // On 200 the list reloads and the toast follows isDelete, which is reset for
                    // the next save.
                    if (response.code() == 200)
                    {
                        getList();

                        if(isDelete){
                            isDelete = false;
                            Toast.makeText(EditImagesListActivity.this, "Images deleted successfully!", Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(EditImagesListActivity.this, "Images added successfully!", Toast.LENGTH_SHORT).show();
                        }


                    } else
                    {
                        isDelete = false;
                        Utils.ShowAlert("Error", "Failed!", EditImagesListActivity.this);
                    }
                    // This reload runs for every HTTP answer, so a rejected save also refreshes
                    // the screen from the server.
                    getList();
                }

                @Override
                public void onFailure(Call<String> call, Throwable throwable)
                {
                    // A network failure neither reloads nor retries, so AllImageStrings keeps the
                    // unsaved edit.
                    Toast.makeText(EditImagesListActivity.this, R.string.ResponseFailure, Toast.LENGTH_SHORT).show();
                    isDelete = false;
                    dialog.dismiss();
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            });
        } else
        {
            Toast.makeText(this, getResources().getString(R.string.NoInternetConnectionValidation), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the spinner and reloads; getList's callbacks stop it. Without a network the spinner
     * stops at once.
     */
    @Override
    public void onRefresh()
    {
        boolean bConnectivity = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        bConnectivity = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        if (bConnectivity)
        {
            mSwipeRefreshLayout.setRefreshing(true);
            getList();
        } else
        {
            Toast.makeText(this, getResources().getString(R.string.NoInternetConnectionValidation), Toast.LENGTH_SHORT).show();
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }
}
