/*
 * Binds each image URL of a recipe to a row that shows the image with Delete and Make-default
 * buttons; both call back into EditImagesListActivity, which rewrites the saved list and reloads.
 * Images load through Universal Image Loader with placeholders and rounded corners, and fade in
 * only on each URL's first load.
 */
package cookingrecipes.yalanji.com.yalanjiapp.editImages;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import cookingrecipes.yalanji.com.yalanjiapp.R;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class EditImagesListAdapter extends RecyclerView.Adapter<EditImagesListAdapter.MyViewHolder>
{
    /**
     * The same list the activity built; Delete removes from it before passing it back.
     */
    private List<String> listOfItems;
    private Activity mActivity;
    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    EditImagesListAdapter(Activity mActivity, List<String> listOfItems)
    {
        this.listOfItems = listOfItems;
        this.mActivity = mActivity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
         // The same options serve all rows but are rebuilt on each view creation: ic_empty while
         // loading, for an empty URI and on failure, memory cache only, corner radius 20.
         options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_empty).showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_empty).cacheInMemory(true).cacheOnDisk(false)
                .considerExifParams(true).resetViewBeforeLoading(true).displayer(new RoundedBitmapDisplayer(20))
                .build();

        View mView = LayoutInflater.from(mActivity).inflate(R.layout.add_images_list_item, null);
        return new MyViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position)
    {
        final String url = listOfItems.get(position);

        // An empty entry, such as the middle one of "a,,b", shows the ic_empty drawable.
        if (url.equals("")){
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.ic_empty, holder.ImageView, options, animateFirstListener);
        } else{
            ImageLoader.getInstance().displayImage(url, holder.ImageView, options, animateFirstListener);
        }

        // Both listeners capture the position at bind time; no notify call follows, so the rows
        // change only when the save's reload runs.
        holder.DeleteImageButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                listOfItems.remove(position);

                ((EditImagesListActivity)mActivity).DeleteSelected(listOfItems);
            }
        });

        // The first image is already the default, so its button is hidden.
        if(position==0){
            holder.MakeDefaultButton.setVisibility(View.GONE);

        }else
        {
            holder.MakeDefaultButton.setVisibility(View.VISIBLE);
        }

        holder.MakeDefaultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((EditImagesListActivity)mActivity).MakeDefault(position);

            }
        });
    }

    @Override
    public int getItemCount()
    {
        return listOfItems.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView ImageView;
        public  Button DeleteImageButton, MakeDefaultButton;

        public MyViewHolder(View view)
        {
            super(view);
            ImageView = (ImageView) view.findViewById(R.id.ImageView);
            DeleteImageButton = (Button) view.findViewById(R.id.DeleteImageButton);
            MakeDefaultButton = (Button) view.findViewById(R.id.MakeDefaultButton);
        }
    }

    /**
     * Fades an image in over 500 ms only the first time its URI finishes loading; the static
     * synchronized list remembers those URIs across all adapters in the process.
     */
    public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
