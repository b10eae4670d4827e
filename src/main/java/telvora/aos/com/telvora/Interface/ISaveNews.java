/*
 * Callbacks SavedFragment implements: OpenNews shows a saved item by position, and GetNews fills a
 * pager page.
 */
package telvora.aos.com.telvora.Interface;

import android.view.ViewGroup;

public interface ISaveNews {
    void OpenNews(int pos);
    void GetNews(int position, String newPreviewLink, ViewGroup viewGroup);
}
