/*
 * Plain in-memory holder for one news item, with the id, image URL, title, short description and
 * link as public fields; toString prints each field in quotes.
 */
package telvora.aos.com.telvora.Model;

public class News {
    public String id;
    public String imageUrl;
    public String title;
    public String shortDescription;
    public String link;

    /**
     * Stores each argument as given, without null or empty checks.
     */
    public News(String id,String imageUrl,String title,String shortDescription,String link){
        this.id=id;
        this.imageUrl=imageUrl;
        this.title=title;
        this.shortDescription=shortDescription;
        this.link=link;
    }

    @Override
    public String toString() {
        return "News{" +
                "id='" + id + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", title='" + title + '\'' +
                ", shortDescription='" + shortDescription + '\'' +
                ", link='" + link + '\'' +
                '}';
    }
}
