/*
 * Sizes itself from a caller's list of News and inflates one row per item from the most-popular
 * layout. The row count follows getItemCount, which reads the list's current size.
 */
package telvora.aos.com.telvora.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import telvora.aos.com.telvora.Model.News;
import telvora.aos.com.telvora.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class MostPopularRecycleAdapter extends RecyclerView.Adapter<MostPopularRecycleAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<News> topicWriterContents;

    /**
     * Keeps the caller's list instead of a copy, so later changes show once the adapter is
     * notified.
     */
    public MostPopularRecycleAdapter(ArrayList<News> topicWriterContents, Context context) {
        this.topicWriterContents = topicWriterContents;
        this.context = context;
    }

    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so that RecyclerView attaches the row itself.
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.model_most_popular, parent, false));
    }

    public int getItemCount() {
        return this.topicWriterContents.size();
    }

    public void onBindViewHolder(MyViewHolder holder, int position) {
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        Button btn_read;
        LinearLayout container;
        CircleImageView iv_course_logo;
        TextView tv_course_name;

        public MyViewHolder(View view) {
            super(view);
        }
    }
}
