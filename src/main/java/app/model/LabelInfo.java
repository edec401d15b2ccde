/*
 * Plain data holder for a label's name, url, type and thumbnail; the sourcetitle constructor
 * argument is accepted but not stored.
 */
package app.model;

public class LabelInfo {
    public String name;

    public String url;
    public String type;
    public String thumbnail;

    public LabelInfo(
            String sourcetitle,
            String name,
            String url,
            String type,
            String thumbnail) {
        this.name = name;
        this.url = url;
        this.thumbnail = thumbnail;
        this.type = type;
    }

}
