/*
 * Plain data holder for one link's title, url and path; the constructor ignores its subtitle and
 * sourcetitle arguments.
 */
package app.model;

/**
 * Class containing pojo of single wallpaper
 */
public class LinkItem {
    public String title;
    public String url;
    public String path;

    public LinkItem(String title, String subtitle, String url, String path, String sourcetitle) {
        this.title = title;
        this.url = url;
        this.path = path;
    }

    public String getUrl() {
        return url;
    }
}
