/*
 * Binds a list of News items to the same card layout as the article adapter, but shows only the
 * image and the title. The description slot is cleared on each bind. A tap passes the row's
 * position to INewsPreview.OpenNews. The adapter keeps the caller's list, so the caller must
 * notify it after any change. Images load through Glide without cropping, with a placeholder and
 * full disk caching.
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

public class CategoryArticaleRecycleAdapter extends RecyclerView.Adapter<CategoryArticaleRecycleAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<News> newsItem;
    INewsPreview newsPreview;

    public CategoryArticaleRecycleAdapter(ArrayList<News> newsItem, Context context, INewsPreview newsPreview) {
        this.newsItem = newsItem;
        this.context = context;
        this.newsPreview = newsPreview;
    }

    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.model_most_popular_w_author, parent, false));
    }

    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Every bind writes the item's string form to standard output, so this runs each time a
        // row scrolls into view.
        System.out.println(this.newsItem.get(position));
        // There is no centerCrop here, so the image keeps whatever scaling the layout gives the
        // view.
        Glide.with(this.context).load(this.newsItem.get(position).imageUrl).placeholder(R.drawable.empty_news_img).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.iv_course_cover);
        holder.tv_course_header.setText(this.newsItem.get(position).title);
        // The footer is cleared explicitly because a recycled holder could still show a
        // description set on it elsewhere.
        holder.tv_course_footer.setText("");
        // The listener is replaced on each bind, and it passes the position captured when the row
        // was bound.
        holder.container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CategoryArticaleRecycleAdapter.this.newsPreview.OpenNews(position);
            }
        });
    }

    public int getItemCount() {
        return this.newsItem.size();
    }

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
