/*
 * Gson model of an image page response: the total image count, a data id, and this page's images
 * under video-status-image.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ImageResponse {

    @Expose
    @SerializedName("totalimage")
    public int totalImage;

    @Expose
    @SerializedName("dataId")
    public String dataId;

    @Expose
    @SerializedName("video-status-image")
    public List<ImageItem> images = new ArrayList<>();

}
