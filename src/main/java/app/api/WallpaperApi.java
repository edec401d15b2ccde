package app.api;

import app.model.GifResponse;
import app.model.ImageResponse;

import i.b_2;
import i.s.d_2;
import i.s.p;

/**
 * Every endpoint is a relative path resolved against AppConfig.baseUrl, which must end in "/"; a
 * leading slash here would drop the base path.
 */
public interface WallpaperApi {



    @d_2(value = "get_home_img_list_recent")
    b_2<ImageResponse> getRecentHomeImages(@p("api_key") String apiKey,
                                                          @p("page") int page);


    @d_2(value = "get_home_img_list")
    b_2<ImageResponse> getHomeImages(@p("api_key") String apiKey,
                                                    @p("page") int page,
                                                    @p("dataId") String dataId);


    @d_2(value = "get_img_list")
    b_2<ImageResponse> getCategoryImages(@p("api_key") String apiKey,
                                                        @p("cat_id") String categoryId,
                                                        @p("page") int page);


    @d_2(value = "get_home_gif_List")
    b_2<GifResponse> getHomeGifs(@p("api_key") String apiKey,
                                                @p("page") int page);


    @d_2(value = "get_img_search")
    b_2<ImageResponse> searchImages(@p("api_key") String apiKey,
                                                   @p("search_value") String searchTerm,
                                                   @p("page") int page);


    /**
     * Unlike the other endpoints, this one sends no api_key.
     */
    @d_2(value = "get_image_by_color_id")
    b_2<ImageResponse> getImagesByColor(@p("cc_id") String colorId,
                                                       @p("page") int page);


    @d_2(value = "get_user_wallpaper")
    b_2<ImageResponse> getUserWallpapers(@p("api_key") String apiKey,
                                                        @p("user_id") String userId,
                                                        @p("page") int page);


    @d_2(value = "get_trending_gif_List")
    b_2<GifResponse> getTrendingGifs(@p("api_key") String apiKey,
                                                   @p("page") int page);


    @d_2(value = "get_home_img_list_popular")
    b_2<ImageResponse> getPopularHomeImages(@p("api_key") String apiKey,
                                                           @p("page") int page);

}
