package cookingrecipes.yalanji.com.yalanjiapp;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cookingrecipes.yalanji.com.yalanjiapp.models.RecipeComment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * Binds recipe comments to rows showing nickname, formatted date and text.
 */
public class AllCommentsAdapter extends RecyclerView.Adapter<AllCommentsAdapter.MyViewHolder> {

    private List<RecipeComment> listOfItems;
    private Activity mActivity;

    AllCommentsAdapter(Activity activity, List<RecipeComment> listOfItems) {
        this.listOfItems = listOfItems;
        this.mActivity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating with a null parent means the root layout params of comment_item are not
        // applied.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.comment_item, null);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Reads the holder's adapter position rather than the bound position argument.
        int adapterPosition = holder.getAdapterPosition();

        holder.NameTextView.setText(listOfItems.get(adapterPosition).getNickName());
        // commentDate must be epoch milliseconds as a decimal string; anything else makes
        // Long.parseLong throw.
        String strDate = getDate(Long.parseLong(listOfItems.get(adapterPosition).getCommentDate()), "dd/MM/yyy hh:mm a");
        holder.DateTextView.setText(strDate);
        holder.CommentTextView.setText(listOfItems.get(adapterPosition).getCommentText());
    }

    @Override
    public int getItemCount() {
        return listOfItems.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView NameTextView;
        public TextView DateTextView;
        public TextView CommentTextView;

        MyViewHolder(View view) {
            super(view);

            NameTextView = view.findViewById(R.id.NameTextView);
            DateTextView = view.findViewById(R.id.DateTextView);
            CommentTextView = view.findViewById(R.id.CommentTextView);
        }
    }

    /**
     * Uses the device's default time zone and locale. hh is the 12-hour clock and a its AM/PM
     * marker, so 86400000 with a UTC zone gives 02/01/1970 12:00 AM.
     */
    public static String getDate(long milliSeconds, String dateFormat) {
        // Create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }
}
