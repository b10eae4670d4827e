/*
 * Pages through saved articles in the same way as the live news pager. For each SavedNews it
 * inflates an empty content layout and passes the position, the stored link and the layout to
 * ISaveNews.GetNews, which fills the page. POSITION_NONE makes every notify rebuild the pages in
 * range, and each rebuild calls GetNews again.
 */
package telvora.aos.com.telvora.Adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import telvora.aos.com.telvora.Interface.ISaveNews;
import telvora.aos.com.telvora.Model.realm.SavedNews;
import telvora.aos.com.telvora.R;

import java.util.ArrayList;

public class SaveNewsPagerAdapter extends PagerAdapter {
    ISaveNews iSaveNews;
    ArrayList<SavedNews> newsList;
    private Context mContext;

    public SaveNewsPagerAdapter(Context context, ArrayList<SavedNews> newsList, ISaveNews iSaveNews) {
        this.mContext = context;
        this.newsList = newsList;
        this.iSaveNews = iSaveNews;
    }

    @Override
    public int getCount() {
        return this.newsList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * A notify rebuilds every page, so no page keeps showing an article that has moved in the list.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SavedNews news = this.newsList.get(position);
        ViewGroup layout = (ViewGroup) LayoutInflater.from(this.mContext).inflate(R.layout.news_viewpager_content, container, false);
        // The link is read through the record's realmGet$ accessor when the page is built. The
        // callback gets the layout before it is attached to the container.
        this.iSaveNews.GetNews(position, news.realmGet$link(), layout);
        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
