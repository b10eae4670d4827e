/*
 * Shows a list of SavedNews items as rows, each with a cover image, a title and an empty footer,
 * and reports row taps through the ISaveNews callback. The caller supplies the list, a Context for
 * Glide image loading and the callback. onCreateViewHolder inflates one row layout per holder, and
 * onBindViewHolder fills that row from the item at the given position.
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

import telvora.aos.com.telvora.Interface.ISaveNews;
import telvora.aos.com.telvora.Model.realm.SavedNews;
import telvora.aos.com.telvora.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class SavedRecycleAdapter extends RecyclerView.Adapter<SavedRecycleAdapter.MyViewHolder> {

    /**
     * Held by reference, not copied, so getItemCount reads the caller's list size on each call.
     */
    private ArrayList<SavedNews> savedNews;

    private Context context;

    ISaveNews saveNews;

    public SavedRecycleAdapter(ArrayList<SavedNews> savedNews , Context context,ISaveNews saveNews) {
        this.savedNews = savedNews;
        this.context = context;
        this.saveNews = saveNews;
    }

    @Override
    public SavedRecycleAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflate the item layout
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.model_most_popular_w_author, parent, false);

        return new SavedRecycleAdapter.MyViewHolder(v);
    }

    /**
     * Looks up the row's child views once by id, so later binds reuse them without searching the
     * view tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_course_cover;
        TextView tv_course_header;
        TextView tv_course_footer;
        LinearLayout container;

        public MyViewHolder(View view) {
            super(view);
            iv_course_cover     = (ImageView) view.findViewById(R.id.iv_course_cover);
            tv_course_header    = (TextView) view.findViewById(R.id.tv_course_header);
            tv_course_footer    = (TextView) view.findViewById(R.id.tv_course_footer);
            container           = (LinearLayout) view.findViewById(R.id.container);
        }
    }

    @Override
    public void onBindViewHolder(SavedRecycleAdapter.MyViewHolder holder, final int position) {

        System.out.println(savedNews.get(position));

        // When the item has at least one image URL, only the first is loaded, with the empty-news
        // drawable shown until it arrives. When it has none, that drawable itself is loaded into
        // the cover.
        if(savedNews.get(position).realmGet$imageUrls().size() > 0) {
            Glide.with(context).load(savedNews.get(position).realmGet$imageUrls().get(0))
                    .placeholder(R.drawable.empty_news_img)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.iv_course_cover);
        } else {
            Glide.with(context).load(R.drawable.empty_news_img)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.iv_course_cover);
        }

        holder.tv_course_header.setText(savedNews.get(position).realmGet$title());
        // The footer is cleared on every bind because holders are recycled, so text left from an
        // earlier row is overwritten.
        holder.tv_course_footer.setText("");

        // A new listener replaces the old one on each bind. It passes the position captured at
        // bind time to the callback, which decides what to open.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveNews.OpenNews(position);
            }
        });
    }


    // Return the size arraylist
    @Override
    public int getItemCount() {
        return savedNews.size();
    }
}
