/*
 * Shows search results as a three-column grid of images, fetched page by page through
 * WallpaperApi.searchImages with the query in SearchActivity.searchText. onCreateView builds the
 * views and attaches an EndlessScrollListener, then calls loadFirstPage if NetworkChecker reports
 * a connection. loadFirstPage replaces the grid contents and works out totalPages. Each scroll
 * near the end raises pageNumber, sets isLoading and calls loadNextPage, which appends items and
 * then either adds a loading footer or sets isLastPage. The scroll listener and both request
 * callbacks share state through pageNumber, isLoading, isLastPage and totalPages.
 */
package app.search;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.Utils;
import app.core.adapter.WallpaperAdapter;
import app.api.ApiClient;
import app.api.WallpaperApi;
import app.model.ImageItem;
import app.model.ImageResponse;
import app.core.network.NetworkChecker;
import app.scroll.EndlessScrollListener;

import com.velnedor.Activities.SearchActivity;
import com.velnedor.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class SearchResultsFragment extends Fragment {
    /**
     * Static, so its value is shared by every instance of this fragment; loadFirstPage sets it to
     * totalPages and compares pageNumber against it to decide whether to add a footer.
     */
    public static int maxPage = 1;
    public WallpaperApi apiService;
    public RecyclerView recyclerView;
    public WallpaperAdapter adapter;
    public LinearLayoutManager layoutManager;
    public NetworkChecker networkChecker;
    public LinearLayout errorLayout, noResultLayout;
    public Button reloadButton;
    /**
     * Replaced by the list parsed from each response; loadFirstPage clears it before sending its
     * request.
     */
    public List<ImageItem> items = new ArrayList<>();
    /**
     * Set true by the scroll listener before a page is requested and false when that request ends,
     * so onScrolled starts no second request in between.
     */
    public boolean isLoading = false;
    /**
     * Once set, the scroll listener stops asking for more pages.
     */
    public boolean isLastPage = false;
    /**
     * The page to request; onCreateView sets it to 1, the scroll listener raises it before each
     * loadNextPage, and a failed next-page request lowers it again.
     */
    public int pageNumber = 1;
    /**
     * Worked out from totalItems in loadFirstPage; loadNextPage compares pageNumber against it.
     */
    public int totalPages;
    public int totalItems;
    public View rootView;

    public SearchResultsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_searched_wallpaper, container, false);

        networkChecker = new NetworkChecker(requireContext());
        errorLayout = rootView.findViewById(R.id.layoutError);
        reloadButton = rootView.findViewById(R.id.btnReload);
        // The shimmer placeholder stays visible until the delayed runnable in loadFirstPage hides
        // it.
        rootView.findViewById(R.id.shimmerGifs).setVisibility(View.VISIBLE);
        noResultLayout = rootView.findViewById(R.id.nosearchfoundll);
        // Hidden at first; shown only when a first page reports zero images in total.
        noResultLayout.setVisibility(View.GONE);

        /**
         * Call loadNextPage when layoutManager reaches end of the list
         * increasing the page number value and changing isLoading value
         */

        pageNumber = 1;
        recyclerView = rootView.findViewById(R.id.allwallpapers);
        adapter = new WallpaperAdapter(requireContext(), 1);
        // GridLayoutManager extends LinearLayoutManager, so it can be passed to
        // EndlessScrollListener; 3 is the column count.
        layoutManager = new GridLayoutManager(requireContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void loadNextPage() {
                // Set before the request so that further scroll events see isLoading and do not
                // fire another request for the same page.
                isLoading = true;
                pageNumber++;
                // The call is qualified because this anonymous method has the same name; an
                // unqualified call would call itself.
                SearchResultsFragment.this.loadNextPage();
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });


        // Created before the connectivity check because both loadFirstPage and the reload button
        // use it.
        apiService = ApiClient.getRetrofit().create(WallpaperApi.class);

        // Without a connection no request is made, and the error layout's Reload button is the way
        // to try again.
        if (networkChecker.isConnected()) {
            loadFirstPage();
        } else {
            errorLayout.setVisibility(View.VISIBLE);
            Toast.makeText(requireContext(), "Please Check Your Internet Connection...", Toast.LENGTH_SHORT).show();
        }

        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(requireActivity());
                // Requests the page in pageNumber as it currently stands.
                loadFirstPage();
            }
        });


        return rootView;
    }

    /**
     * Method for loading the first page of the list<br>
     * Calls searchImages() from WallpaperApi
     */
    public final void loadFirstPage() {
        Log.d("MainActivity", "loadFirstPagessss: ");
        rootView.findViewById(R.id.shimmerGifs).setVisibility(View.VISIBLE);

        // The grid stays hidden until the delayed runnable in the success callback shows it again.
        recyclerView.setVisibility(View.GONE);
        items.clear();

        // enqueue runs the request in the background, and Retrofit delivers onResponse and
        // onFailure on the Android main thread, so the callbacks can change views directly.
        apiService.searchImages("YOUR_API_KEY", SearchActivity.searchText, pageNumber)
                .enqueue(new Callback<ImageResponse>() {
                    @Override
                    public void onResponse(Call<ImageResponse> call,
                                           Response<ImageResponse> response) {
                        // An error status has no body: shown like a lost connection, with Reload.
                        if (response.body() == null) {
                            errorLayout.setVisibility(View.VISIBLE);
                            return;
                        }

                        Log.e("RESPONSE bxd", "" + response);
                        totalItems = parseTotalImages(response);
                        // Assumes 10 items per page. For example, 25 items gives 3 pages and 0
                        // items gives 1 page, and exactly 30 gives 3.
                        totalPages = ((totalItems - 1) / 10) + 1;

                        items = parseItems(response);
                        adapter.notifyItemRangeRemoved(0, 0);
                        // Empties the adapter so that a reload shows only the new first page.
                        adapter.clear();

                        adapter.addAll(items);

                        final int totalImages = parseTotalImages(response);

                        errorLayout.setVisibility(View.GONE);
                        // With a single page, as when totalItems is between 0 and 10, pageNumber 1
                        // is not below maxPage, so no footer is added and isLastPage is set.
                        maxPage = totalPages;
                        if (pageNumber < maxPage) {
                            adapter.addLoadingFooter();
                        } else {
                            isLastPage = true;
                        }

                        // Keep the shimmer briefly before showing the results
                        new Handler().postDelayed(new Runnable() {
                            // Runs one second later on the thread that created the Handler, so the
                            // shimmer stays for at least that long after the results arrive.
                            @Override
                            public void run() {



                                rootView.findViewById(R.id.shimmerGifs).setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);


                                // totalImages is the total the server reports, not the size of the
                                // parsed list.
                                if (totalImages == 0) {
                                    noResultLayout.setVisibility(View.VISIBLE);
                                }

                            }
                        },1000);

                    }

                    @Override
                    public void onFailure(Call<ImageResponse> call,
                                          Throwable throwable) {
                        // While a connection is reported, the request is sent again at once by
                        // calling loadFirstPage, which hides the grid and clears items again.
                        if (networkChecker.isConnected()) {
                            loadFirstPage();
                        } else {
                            errorLayout.setVisibility(View.VISIBLE);
                            Toast.makeText(requireContext(), "Please Check Your Internet Connection...", Toast.LENGTH_SHORT).show();
                        }
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Method for loading data with new page number
     */
    public final void loadNextPage() {
        Log.d("MainActivity", "loadNextPage: " + pageNumber);


        // Uses the pageNumber that the scroll listener has already raised.
        apiService.searchImages("YOUR_API_KEY", SearchActivity.searchText, pageNumber)
                .enqueue(new Callback<ImageResponse>() {
                    @Override
                    public void onResponse(Call<ImageResponse> call,
                                           Response<ImageResponse> response) {
                        if (response.body() == null) {
                            // A response without a body goes to onFailure, so isLoading and
                            // pageNumber are rolled back just as for a network error.
                            onFailure(call, new Throwable("HTTP " + response.code()));
                            return;
                        }

                        // Removes the footer added after the previous page, so the new items
                        // follow the old ones directly.
                        adapter.removeLoadingFooter();
                        // isLoading is cleared here and on failure, which also steps pageNumber
                        // back so that the next scroll asks for the same page again.
                        isLoading = false;

                        items = parseItems(response);
                        adapter.addAll(items);

                        // Paging stops once pageNumber reaches totalPages (page 1 adds no footer
                        // when it is the last).
                        if (pageNumber < totalPages) {
                            adapter.addLoadingFooter();
                        } else {
                            isLastPage = true;
                        }

                    }

                    @Override
                    public void onFailure(Call<ImageResponse> call,
                                          Throwable throwable) {
                        isLoading = false;
                        // For example, a failure on page 3 leaves pageNumber at 2, and the
                        // listener's next increment makes it 3 again.
                        pageNumber--;

                        throwable.printStackTrace();
                    }
                });

    }

    /**
     * Method for parsing data from response
     * @param response Response from server
     * @return List of images parsed from response
     */
    public final List<ImageItem> parseItems(Response<ImageResponse> response) {
        // Callers first check that the body is not null, because reading images from a null body
        // would throw.
        ImageResponse imageResponse = response.body();
        List<ImageItem> imageItems = imageResponse.images;
        return imageItems;
    }

    /**
     * Reads the server's total match count, which is used for the page count and the no-results
     * check; like parseItems, it needs a non-null body.
     */
    public final int parseTotalImages(Response<ImageResponse> response) {
        ImageResponse imageResponse = response.body();
        int totalImage = imageResponse.totalImage;
        return totalImage;
    }


}
