package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.model.GifItem;
import app.model.GifResponse;
import app.model.ImageItem;
import app.model.ImageResponse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import support.StubServer;

/** Each WallpaperApi call, through ApiClient, against the wallpaper server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
    }

    @AfterClass
    public static void stopServer() {
        server.close();
    }

    private static WallpaperApi api() {
        return ApiClient.getRetrofit().create(WallpaperApi.class);
    }

    private static List<Integer> ids(ImageResponse response) {
        List<Integer> ids = new ArrayList<>();
        for (ImageItem item : response.images) ids.add(item.imageId);
        return ids;
    }

    @Test
    public void searchMatchesNameOrCategoryAndPagesByTen() throws Exception {
        ImageResponse first = api().searchImages("YOUR_API_KEY", "NATURE", 1).execute().body();
        assertEquals(11, first.totalImage);
        assertEquals(List.of(1, 3, 5, 8, 10, 13, 15, 18, 20, 24), ids(first));
        assertEquals(List.of(26), ids(api().searchImages("YOUR_API_KEY", "nature", 2).execute().body()));

        ImageResponse byArtist = api().searchImages("YOUR_API_KEY", "mira", 1).execute().body();
        assertEquals(9, byArtist.totalImage);
        ImageItem item = byArtist.images.get(0);
        assertEquals("Mira Sol", item.name);
        assertEquals("images/nature_01.png", item.imageUrl);
        assertEquals("Nature", item.categoryName);
        assertEquals(0, api().searchImages("YOUR_API_KEY", "zzz", 1).execute().body().images.size());
    }

    @Test
    public void userCategoryAndColourFilter() throws Exception {
        ImageResponse user = api().getUserWallpapers("YOUR_API_KEY", "3", 1).execute().body();
        assertEquals(List.of(3, 7, 12, 16, 21, 25, 28), ids(user));
        for (ImageItem item : user.images) assertEquals("3", item.userId);

        assertEquals(List.of(4, 11, 19, 25, 30), ids(api().getCategoryImages("YOUR_API_KEY", "3", 1).execute().body()));
        assertEquals(List.of(5, 13, 16, 20), ids(api().getImagesByColor("4", 1).execute().body()));
    }

    @Test
    public void homeListsOrderByCatalogueDateOrDownloads() throws Exception {
        ImageResponse home = api().getHomeImages("YOUR_API_KEY", 1, "").execute().body();
        assertEquals(30, home.totalImage);
        assertEquals(List.of(1, 2, 3, 4, 5, 6, 7, 8, 9, 10), ids(home));
        assertEquals("1", home.dataId);
        assertEquals(List.of(14, 28, 11, 25, 8, 22, 5, 19, 2, 16),
                ids(api().getRecentHomeImages("YOUR_API_KEY", 1).execute().body()));
        List<ImageItem> popular = api().getPopularHomeImages("YOUR_API_KEY", 1).execute().body().images;
        for (int i = 1; i < popular.size(); i++) {
            assertTrue(popular.get(i - 1).downloadCount > popular.get(i).downloadCount);
        }
    }

    @Test
    public void gifListsPageAndTrendingIsMostDownloadedFirst() throws Exception {
        GifResponse home = api().getHomeGifs("YOUR_API_KEY", 2).execute().body();
        assertEquals(12, home.totalGif);
        assertEquals(2, home.gifs.size());
        assertEquals(11, home.gifs.get(0).gifId);

        GifItem top = api().getTrendingGifs("YOUR_API_KEY", 1).execute().body().gifs.get(0);
        assertEquals(9, top.gifId);
        assertEquals("Aurora", top.gifName);
        assertEquals(1876, top.download);
        assertTrue(top.gifUrl.startsWith("gifs/"));
    }
}
