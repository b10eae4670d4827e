/*
 * Holds the name of a tab to refresh, set by the constructor.
 */
package telvora.aos.com.telvora.Model.realtime;

public class RefreshData {

    public String tabName = null;

    public RefreshData(String typeName) {
        this.tabName = typeName;
    }
}
