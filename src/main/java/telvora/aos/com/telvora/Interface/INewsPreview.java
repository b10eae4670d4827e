/*
 * Declares three callbacks: Scarping, OpenNews for a position, and GoToCategory for a
 * NewspaperCategory.
 */
package telvora.aos.com.telvora.Interface;

import telvora.aos.com.telvora.Model.NewspaperCategory;

public interface INewsPreview {
    void Scarping();
    void OpenNews(int position);
    void GoToCategory(NewspaperCategory newspaperCategory);
}
