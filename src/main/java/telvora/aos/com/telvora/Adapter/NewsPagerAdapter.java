/*
 * Pages through full articles. For each News it inflates an empty content layout and hands the
 * position, the article link and that layout to ISaveNews.GetNews, which fills the page. The
 * adapter holds no article content itself, so what each page shows depends entirely on that
 * callback.
 */
package telvora.aos.com.telvora.Adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import telvora.aos.com.telvora.Interface.ISaveNews;
import telvora.aos.com.telvora.Model.News;
import telvora.aos.com.telvora.R;

import java.util.ArrayList;

public class NewsPagerAdapter extends PagerAdapter {
    ISaveNews iSaveNews;
    ArrayList<News> newsList;
    private Context mContext;

    public NewsPagerAdapter(Context context, ArrayList<News> newsList, ISaveNews iSaveNews) {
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
        News news = this.newsList.get(position);
        ViewGroup layout = (ViewGroup) LayoutInflater.from(this.mContext).inflate(R.layout.news_viewpager_content, container, false);
        // The callback gets the layout before it is added to the container. Because
        // getItemPosition returns POSITION_NONE, every notify rebuilds the pages in range, and
        // each rebuild calls GetNews again.
        this.iSaveNews.GetNews(position, news.link, layout);
        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
