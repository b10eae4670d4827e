/*
 * Pages through a list of image URLs. It inflates one view per page and loads the image with Glide
 * fitCenter, so the whole image stays visible inside the view. The page's root layout is itself
 * the key object that ViewPager tracks. That is why isViewFromObject compares by identity and
 * destroyItem removes that same object.
 */
package telvora.aos.com.telvora.Adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import telvora.aos.com.telvora.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class ImgPagerAdapter extends PagerAdapter {
    ArrayList<String> imageList;
    private Context mContext;

    public ImgPagerAdapter(Context context, ArrayList<String> imageList) {
        this.mContext = context;
        this.imageList = imageList;
    }

    @Override
    public int getCount() {
        return this.imageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String imageUrl = this.imageList.get(position);
        ViewGroup layout = (ViewGroup) LayoutInflater.from(this.mContext).inflate(R.layout.img_pager_adapter, container, false);
        ImageView itemImg = (ImageView) layout.findViewById(R.id.img_item);
        Glide.with(this.mContext).load(imageUrl).fitCenter().placeholder(R.drawable.empty_news_img).diskCacheStrategy(DiskCacheStrategy.ALL).into(itemImg);
        // The page must be added to the container here, because ViewPager does not attach the
        // returned object itself.
        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
