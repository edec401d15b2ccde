/*
 * Gson model of a gif list response: the total gif count and the entries under the
 * video-status-image key.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GifResponse {

    @Expose
    @SerializedName("totalgif")
    public int totalGif;

    @Expose
    @SerializedName("video-status-image")
    public List<GifItem> gifs = new ArrayList<>();

}
