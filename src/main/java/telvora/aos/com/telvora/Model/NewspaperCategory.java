package telvora.aos.com.telvora.Model;

/**
 * One category shortcut of a newspaper tab: id is the path after the site's address, name the
 * label shown, photoUrl the icon (may be "").
 */
public class NewspaperCategory {
    public String id;
    public String name;
    public String photoUrl;

    public NewspaperCategory(String id,String name,String photoUrl){
        this.id=id;
        this.name=name;
        this.photoUrl=photoUrl;
    }
}
