/*
 * Gson model of one gif entry; each field is mapped to the JSON key named in its SerializedName
 * annotation.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GifItem {

    @Expose
    @SerializedName("id")
    public int gifId;

    @Expose
    @SerializedName("gif_name")
    public String gifName;

    @Expose
    @SerializedName("gif")
    public String gifUrl;

    @Expose
    @SerializedName("download")
    public int download;

}
