/*
 * Binds a list of News items to cards that show a cropped image, a title and a short description.
 * A tap on a card is reported back through INewsPreview.OpenNews with the card's position. The
 * adapter keeps the caller's list rather than a copy, so the caller must notify the adapter after
 * changing that list. Images load through Glide with a placeholder and full disk caching.
 */
package telvora.aos.com.telvora.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import telvora.aos.com.telvora.Interface.INewsPreview;
import telvora.aos.com.telvora.Model.News;
import telvora.aos.com.telvora.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class ArticaleRecycleAdapter extends RecyclerView.Adapter<ArticaleRecycleAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<News> newsItem;
    INewsPreview newsPreview;

    public ArticaleRecycleAdapter(ArrayList<News> newsItem, Context context, INewsPreview newsPreview) {
        this.newsItem = newsItem;
        this.context = context;
        this.newsPreview = newsPreview;
    }

    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so that RecyclerView attaches the row itself while the row still
        // takes its layout params from the parent.
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.model_most_popular_w_author, parent, false));
    }

    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // centerCrop fills the image view and cuts off whatever does not fit. The placeholder
        // shows until the image has loaded.
        Glide.with(this.context).load(this.newsItem.get(position).imageUrl).centerCrop().placeholder(R.drawable.empty_news_img).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.iv_course_cover);
        holder.tv_course_header.setText(this.newsItem.get(position).title);
        holder.tv_course_footer.setText(this.newsItem.get(position).shortDescription);
        // The listener is set again on every bind because holders are recycled. The callback
        // receives the position given at bind time, which is the index into newsItem when the row
        // was bound.
        holder.container.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                ArticaleRecycleAdapter.this.newsPreview.OpenNews(position);
            }
        });
    }

    public int getItemCount() {
        return this.newsItem.size();
    }

    /**
     * Looks up the card's child views once per inflated row, so each bind only sets their content.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        ImageView iv_course_cover;
        TextView tv_course_footer;
        TextView tv_course_header;

        public MyViewHolder(View view) {
            super(view);
            this.iv_course_cover = (ImageView) view.findViewById(R.id.iv_course_cover);
            this.tv_course_header = (TextView) view.findViewById(R.id.tv_course_header);
            this.tv_course_footer = (TextView) view.findViewById(R.id.tv_course_footer);
            this.container = (LinearLayout) view.findViewById(R.id.container);
        }
    }
}
