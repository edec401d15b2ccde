/*
 * Gson model of one image entry from a response; each field is read from and written to the JSON
 * key named in its SerializedName annotation.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Class contains pojo of image object from the response
 */
public class ImageItem {

    @Expose
    @SerializedName("id")
    public int imageId;
    @Expose
    @SerializedName("category_name")
    public String categoryName;

    @Expose
    @SerializedName("image")
    public String imageUrl;

    /**
     * The user id is kept as a String, while the image id is an int.
     */
    @Expose
    @SerializedName("user_id")
    public String userId;
    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("download")
    public int downloadCount;


}
