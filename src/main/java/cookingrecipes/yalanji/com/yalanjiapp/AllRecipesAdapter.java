/*
 * Binds a list of Recipe objects to RecyclerView rows that show a picture and a name, and passes
 * taps back to the hosting activity. onCreateViewHolder builds the shared image options and
 * inflates a row, and onBindViewHolder fills it: it picks the first URL from the recipe's
 * comma-separated image string, or a placeholder, and gives it to the Universal Image Loader
 * singleton. The nested listener fades an image in the first time its URI finishes loading. All
 * three click handlers cast the activity to AllRecipesActivity, so the adapter must be built with
 * one.
 */
package cookingrecipes.yalanji.com.yalanjiapp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import cookingrecipes.yalanji.com.yalanjiapp.models.Recipe;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AllRecipesAdapter extends RecyclerView.Adapter<AllRecipesAdapter.MyViewHolder> {

    /**
     * Used both to inflate rows and as the click target; it must be an AllRecipesActivity or any
     * row tap throws ClassCastException.
     */
    private Activity mActivity;
    /**
     * Held by reference, so the caller's later changes to this list show up here once the adapter
     * is notified.
     */
    private List<Recipe> listOfItems;
    /**
     * Null until the first onCreateViewHolder call; binding always follows creation of its holder,
     * so it is set before any displayImage call reads it.
     */
    private DisplayImageOptions options;
    /**
     * One listener instance serves every row; the list of already shown images lives in a static
     * field, so it is shared by every instance anyway.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    AllRecipesAdapter(Activity activity,List<Recipe> items){
        listOfItems = items;
        mActivity = activity;
    }

    /**
     * Looks up each child view once per inflated row, so rebinding a recycled row skips the
     * findViewById calls.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView ImageView;
        public TextView MainTextView , SubTextView;
        public RelativeLayout CellBody;
        public Button HideButton,EditButton;

        MyViewHolder(View v) {
            super(v);
            ImageView = (ImageView) v.findViewById(R.id.ImageView);
            MainTextView = v.findViewById(R.id.MainTextView);
            SubTextView = v.findViewById(R.id.SubTextView);
            CellBody = (RelativeLayout) v.findViewById(R.id.CellBody);
            HideButton = v.findViewById(R.id.HideButton);
            EditButton = v.findViewById(R.id.EditButton);
        }
    }

    /**
     * Rebuilds the same options on every call: disk cache on, memory cache off, RGB_565 (2 bytes
     * per pixel instead of 4), and the ic_empty drawable for loading, empty URI and failure.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_empty) // resource or drawable
                .showImageForEmptyUri(R.drawable.ic_empty) // resource or drawable
                .showImageOnFail(R.drawable.ic_empty) // resource or drawable
                .cacheInMemory(false) // default
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .resetViewBeforeLoading(false)  // default
                .displayer(new RoundedBitmapDisplayer(0))
                .build();

        // Inflates with a null parent, so the row is not attached here; the RecyclerView attaches
        // it later.
        View v = LayoutInflater.from(mActivity).inflate(R.layout.list_item, null);
        MyViewHolder viewHolder = new MyViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int pos) {
        // Clicks look up the recipe through this captured index, not through the pos argument.
        final int position = holder.getAdapterPosition();

        // The package name never changes while the app runs, so the buttons are only ever made
        // visible and never need to be hidden again on rebinding.
        if (mActivity.getPackageName().contains("admin")){
            holder.HideButton.setVisibility(View.VISIBLE);
            holder.EditButton.setVisibility(View.VISIBLE);
        }

        String arr = listOfItems.get(position).getImages();
        if (arr == null)
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.ic_empty, holder.ImageView,options, animateFirstListener);
        else if (!"".equals(arr)){
            // Takes the first comma-separated entry and strips every double quote; for example
            // "\"a.jpg\",\"b.jpg\"" splits into "\"a.jpg\"" and that becomes a.jpg.
            String recipeURL = listOfItems.get(position).getImages().split(",")[0].replace("\"","");
            ImageLoader.getInstance().displayImage(recipeURL, holder.ImageView,options, animateFirstListener);
        }
        else
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.ic_empty, holder.ImageView,options, animateFirstListener);

        holder.MainTextView.setText(listOfItems.get(position).getRecipename());

        // Each handler looks the recipe up again on click and hands it to the matching
        // AllRecipesActivity method: ItemSelected for the cell, HideSelected and EditSelected for
        // the two buttons.
        holder.CellBody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AllRecipesActivity)mActivity).ItemSelected(listOfItems.get(position));
            }
        });

        holder.HideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AllRecipesActivity)mActivity).HideSelected(listOfItems.get(position));
            }
        });

        holder.EditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AllRecipesActivity)mActivity).EditSelected(listOfItems.get(position));
            }
        });
    }



    @Override
    public int getItemCount() {
        // Reads the size live from the shared list, so it tracks additions and removals without a
        // separate count.
        return listOfItems.size();
    }

    /**
     * Fades in a bitmap only the first time its URI loads in this process; later loads of the same
     * URI, such as after scrolling back, appear at once.
     */
    public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static and synchronized, so it is shared by every listener and lasts for the life of the
         * process; entries are never removed, and contains is a linear scan.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap skips both the animation and the record, so a later load of the same
            // URI can still fade in.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // Runs a 500 ms fade on the view that already shows the bitmap; the URI is
                    // recorded only after the fade is started.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            super.onLoadingFailed(imageUri, view, failReason);
            // Logs only the failing URI under the tag "MissingImage ", while the superclass call
            // leaves the fail placeholder from the options in place.
            Log.d("MissingImage ",  " : " + imageUri);
        }
    }

}
