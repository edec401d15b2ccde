/*
 * Declares the Retrofit endpoints for wallpaper and GIF lists. Each method returns an unexecuted
 * Call, which the caller runs with enqueue or execute, and Gson turns the body into ImageResponse
 * or GifResponse. Every list is paged by the page query parameter.
 */
package app.api;

import app.model.GifResponse;
import app.model.ImageResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Every endpoint is a relative path resolved against AppConfig.apiBaseUrl, which must end in "/"; a
 * leading slash here would drop the base path.
 */
public interface WallpaperApi {



    @GET("get_home_img_list_recent")
    Call<ImageResponse> getRecentHomeImages(@Query("api_key") String apiKey,
                                                          @Query("page") int page);


    /**
     * Retrofit leaves a query parameter out of the URL when its value is null, so a null dataId
     * sends only api_key and page.
     */
    @GET("get_home_img_list")
    Call<ImageResponse> getHomeImages(@Query("api_key") String apiKey,
                                                    @Query("page") int page,
                                                    @Query("dataId") String dataId);


    @GET("get_img_list")
    Call<ImageResponse> getCategoryImages(@Query("api_key") String apiKey,
                                                        @Query("cat_id") String categoryId,
                                                        @Query("page") int page);


    @GET("get_home_gif_List")
    Call<GifResponse> getHomeGifs(@Query("api_key") String apiKey,
                                                @Query("page") int page);


    @GET("get_img_search")
    Call<ImageResponse> searchImages(@Query("api_key") String apiKey,
                                                   @Query("search_value") String searchTerm,
                                                   @Query("page") int page);


    /**
     * Unlike the other endpoints, this one sends no api_key, only the colour id and page.
     */
    @GET("get_image_by_color_id")
    Call<ImageResponse> getImagesByColor(@Query("cc_id") String colorId,
                                                       @Query("page") int page);


    /**
     * WallpaperUsersFragment calls this with page counting from 1 and works out its page count
     * assuming ten images per page.
     */
    @GET("get_user_wallpaper")
    Call<ImageResponse> getUserWallpapers(@Query("api_key") String apiKey,
                                                        @Query("user_id") String userId,
                                                        @Query("page") int page);


    @GET("get_trending_gif_List")
    Call<GifResponse> getTrendingGifs(@Query("api_key") String apiKey,
                                                   @Query("page") int page);


    @GET("get_home_img_list_popular")
    Call<ImageResponse> getPopularHomeImages(@Query("api_key") String apiKey,
                                                           @Query("page") int page);

}
