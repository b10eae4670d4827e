/*
 * Binds NewspaperCategory entries to rows that show a circular logo, a name and a read button. A
 * tap on the row or on the button calls INewsPreview.GoToCategory with the same category, so both
 * routes lead to one handler. The adapter keeps the caller's list, so changes to it need a notify
 * before they show. Logos load through Glide with a placeholder and full disk caching.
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

import telvora.aos.com.telvora.Interface.INewsPreview;
import telvora.aos.com.telvora.Model.NewspaperCategory;
import telvora.aos.com.telvora.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ItemRecycleAdapter extends RecyclerView.Adapter<ItemRecycleAdapter.MyViewHolder> {
    private Context context;
    INewsPreview newsPreview;
    private ArrayList<NewspaperCategory> topics;

    public ItemRecycleAdapter(ArrayList<NewspaperCategory> topics, Context context, INewsPreview newsPreview) {
        this.topics = topics;
        this.context = context;
        this.newsPreview = newsPreview;
    }

    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.model_single_item, parent, false));
    }

    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.tv_course_name.setText(this.topics.get(position).name);
        // The placeholder stays if photoUrl cannot be loaded into the logo view.
        Glide.with(this.context).load(this.topics.get(position).photoUrl).placeholder(R.drawable.empty_news_img).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.iv_course_logo);
        holder.container.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // topics is read when the click happens, at the index captured during bind.
                ItemRecycleAdapter.this.newsPreview.GoToCategory(ItemRecycleAdapter.this.topics.get(position));
            }
        });
        // The button has its own listener because it takes the touch itself. Without this
        // listener, a tap on the button would not reach the container's handler.
        holder.btn_read.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                ItemRecycleAdapter.this.newsPreview.GoToCategory(ItemRecycleAdapter.this.topics.get(position));
            }
        });
    }

    public int getItemCount() {
        return this.topics.size();
    }

    /**
     * Holds the row's views, found once when the row is inflated; CircleImageView clips the logo
     * to a circle.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        Button btn_read;
        LinearLayout container;
        CircleImageView iv_course_logo;
        TextView tv_course_name;

        public MyViewHolder(View view) {
            super(view);
            this.iv_course_logo = (CircleImageView) view.findViewById(R.id.iv_course_logo);
            this.tv_course_name = (TextView) view.findViewById(R.id.tv_course_name);
            this.btn_read = (Button) view.findViewById(R.id.btn_read);
            this.container = (LinearLayout) view.findViewById(R.id.container);
        }
    }
}
