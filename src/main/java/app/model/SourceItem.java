/*
 * Plain data holder for a source's title, url and path, all set by the constructor.
 */
package app.model;

public class SourceItem {
    public String title;
    public String url;
    public String path;

    public SourceItem(String title, String url, String path) {
        this.title = title;
        this.url = url;
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
