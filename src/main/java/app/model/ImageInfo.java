/*
 * Plain data holder for an image's title, subtitle, path and selected flag; the sourcetitle
 * constructor argument is not stored.
 */
package app.model;

public class ImageInfo {
    public String title;

    public String subtitle;
    public String path;

    public Boolean selected;

    public ImageInfo(
            String title,
            String subtitle,

            String path,
            String sourcetitle, Boolean selected) {
        this.title = title;
        this.subtitle = subtitle;

        this.path = path;

        this.selected = selected;
    }

}
