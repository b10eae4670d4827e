/*
 * Binds stored Notification records to rows that show the newspaper logo, the notification text
 * and its time. Each value is read through the record's realmGet$ accessors on every bind, so a
 * row reflects the record as it is when the row is bound. The logo loads through Glide,
 * center-cropped, with a placeholder and full disk caching. The list is the caller's own.
 */
package telvora.aos.com.telvora.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import telvora.aos.com.telvora.Interface.INewsPreview;
import telvora.aos.com.telvora.Model.realm.Notification;
import telvora.aos.com.telvora.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class NotificationRecycleAdapter extends RecyclerView.Adapter<NotificationRecycleAdapter.MyViewHolder> {
    private Context context;
    INewsPreview newsPreview;
    private ArrayList<Notification> notificationItem;

    public NotificationRecycleAdapter(ArrayList<Notification> notificationItem, Context context) {
        // Keeps the caller's list; the adapter only reads from it.
        this.notificationItem = notificationItem;
        this.context = context;
    }

    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.model_notifications, parent, false));
    }

    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Every bind writes the record's string form to standard output.
        System.out.println(this.notificationItem.get(position));
        // centerCrop fills the logo view and trims whatever does not fit, and the placeholder
        // shows until loading completes.
        Glide.with(this.context).load(this.notificationItem.get(position).realmGet$newspaperLogo()).placeholder(R.drawable.empty_news_img).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.iv_newspaper);
        holder.news_headline.setText(this.notificationItem.get(position).realmGet$notificationText());
        holder.notificationTimeTV.setText(this.notificationItem.get(position).realmGet$notificationTime());
    }

    public int getItemCount() {
        return this.notificationItem.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_newspaper;
        TextView news_headline;
        TextView notificationTimeTV;

        public MyViewHolder(View view) {
            super(view);
            this.iv_newspaper = (ImageView) view.findViewById(R.id.iv_newspaper);
            this.news_headline = (TextView) view.findViewById(R.id.news_headline);
            this.notificationTimeTV = (TextView) view.findViewById(R.id.notificationTimeTV);
        }
    }
}
