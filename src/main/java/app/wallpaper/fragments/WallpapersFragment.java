/*
 * Shows one paged wallpaper grid whose source is the filter stored in AppPreferences.
 * loadFirstPage resets paging, chooses the viewer and requests page 1. It then replaces the grid
 * and remembers dataId and the page count. The scroll listener drives loadNextPage, which appends
 * later pages through the same request method. Choosing a filter from the popup on
 * HomeActivity.filterIcon stores it and restarts from page 1, and Reload does the same. Both load
 * methods and the scroll listener share the paging fields, and request reads dataId and the filter
 * afresh on each call.
 */
package app.wallpaper.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiClient;
import app.api.WallpaperApi;
import app.core.Utils;
import app.core.adapter.WallpaperAdapter;
import app.core.network.NetworkChecker;
import app.model.ImageResponse;
import app.scroll.EndlessScrollListener;
import app.util.AppPreferences;

import com.velnedor.Activities.HomeActivity;
import com.velnedor.R;
import com.velnedor.ViewActivities.TrendingWallpaperViewActivity;
import com.velnedor.ViewActivities.WallpaperViewActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The home wallpaper grid, 10 a page, in the order AppPreferences.getImageFilter() names:
 * "Trending" (home list, paged with the dataId its first page returns), "Recent" or "Popular".
 * HomeActivity.filterIcon opens a popup of the three.
 */
public class WallpapersFragment extends Fragment {

    /**
     * These are the popup titles. request compares only against "Recent" and "Popular", so any
     * other stored value falls through to the trending home list.
     */
    public static final String[] FILTERS = {"Trending", "Recent", "Popular"};

    public WallpaperApi apiService;
    public RecyclerView recyclerView;
    public WallpaperAdapter adapter;
    public LinearLayoutManager layoutManager;
    public NetworkChecker networkChecker;
    public LinearLayout errorLayout, noResultLayout;
    public Button reloadButton;
    public boolean isLoading = false;
    public boolean isLastPage = false;
    public int pageNumber = 1;
    public int totalPages;
    /**
     * A token from the first trending page that later trending pages send back. Each first-page
     * load resets it to empty before page 1 is requested.
     */
    public String dataId = "";
    public View rootView;

    public WallpapersFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_searched_wallpaper, container, false);

        networkChecker = new NetworkChecker(requireContext());
        errorLayout = rootView.findViewById(R.id.layoutError);
        reloadButton = rootView.findViewById(R.id.btnReload);
        noResultLayout = rootView.findViewById(R.id.nosearchfoundll);
        noResultLayout.setVisibility(View.GONE);

        recyclerView = rootView.findViewById(R.id.allwallpapers);
        adapter = new WallpaperAdapter(requireContext(), 1);
        // GridLayoutManager extends LinearLayoutManager, so a three-column grid fits the field's
        // type.
        layoutManager = new GridLayoutManager(requireContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void loadNextPage() {
                // isLoading becomes true before the request and is cleared in loadNextPage's
                // callbacks, whichever one runs.
                isLoading = true;
                pageNumber++;
                // Qualified call to the fragment's method, because the anonymous listener has its
                // own loadNextPage with the same name.
                WallpapersFragment.this.loadNextPage();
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

        apiService = ApiClient.getRetrofit().create(WallpaperApi.class);

        // Replaces any listener already on the shared filterIcon, so the fragment created most
        // recently handles the popup.
        HomeActivity.filterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(requireContext(), v);
                for (String filter : FILTERS) {
                    popup.getMenu().add(filter);
                }
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The item's title is one of FILTERS, so request and loadFirstPage compare
                        // against exactly those strings.
                        AppPreferences.setImageFilter(item.getTitle().toString());
                        loadFirstPage();
                        return true;
                    }
                });
                popup.show();
            }
        });

        // When offline, nothing is requested until Reload or a filter choice.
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
                // The error layout is not hidden here; it stays visible until page 1 succeeds.
                loadFirstPage();
            }
        });

        return rootView;
    }

    // The request for a page of the chosen list.
    public final Call<ImageResponse> request(int page) {
        // The filter is read on every call, so the endpoint always follows the stored filter; a
        // filter change goes through loadFirstPage, which resets paging first.
        String filter = AppPreferences.getImageFilter();
        if (filter.equals("Recent")) {
            return apiService.getRecentHomeImages("YOUR_API_KEY", page);
        } else if (filter.equals("Popular")) {
            return apiService.getPopularHomeImages("YOUR_API_KEY", page);
        }
        // Only the trending request carries dataId, which is empty on page 1 and holds the first
        // page's token after that.
        return apiService.getHomeImages("YOUR_API_KEY", page, dataId);
    }

    /**
     * Loads page 1 of the chosen list into an emptied grid; a tap opens the trending viewer under
     * "Trending" and the wallpaper viewer otherwise.
     */
    public final void loadFirstPage() {
        // The shimmer covers the grid until page 1 answers, whether it succeeds or fails.
        rootView.findViewById(R.id.shimmerGifs).setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        pageNumber = 1;
        dataId = "";
        isLoading = false;
        isLastPage = false;
        // The viewer is set before the request, so taps on old cells during loading already open
        // the new filter's viewer.
        adapter.viewer = AppPreferences.getImageFilter().equals("Trending")
                ? TrendingWallpaperViewActivity.class : WallpaperViewActivity.class;

        request(pageNumber).enqueue(new Callback<ImageResponse>() {
            @Override
            public void onResponse(Call<ImageResponse> call, Response<ImageResponse> response) {
                ImageResponse body = response.body();
                if (body == null) {
                    onFailure(call, new IllegalStateException("HTTP " + response.code()));
                    return;
                }
                // A null dataId is stored as empty, which is also the value for page 1.
                dataId = body.dataId == null ? "" : body.dataId;
                // Same ceiling division as the GIF grids: totalImage 21 gives (21+9)/10 = 3 pages
                // of 10.
                totalPages = (body.totalImage + 9) / 10;
                // The grid is cleared only now, so a failed reload keeps the old cells under the
                // error layout.
                adapter.clear();
                adapter.addAll(body.images);
                // Returns to the top, because the grid would otherwise keep the scroll offset of
                // the previous list.
                recyclerView.scrollToPosition(0);
                if (pageNumber < totalPages) {
                    adapter.addLoadingFooter();
                } else {
                    isLastPage = true;
                }
                errorLayout.setVisibility(View.GONE);
                rootView.findViewById(R.id.shimmerGifs).setVisibility(View.GONE);
                // The no-results message appears only when the server reports zero images; the
                // grid is made visible either way.
                noResultLayout.setVisibility(body.totalImage == 0 ? View.VISIBLE : View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<ImageResponse> call, Throwable throwable) {
                // isLoading is not changed here, because loadFirstPage already reset it before the
                // request.
                throwable.printStackTrace();
                rootView.findViewById(R.id.shimmerGifs).setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Appends page pageNumber, which the scroll listener has already advanced.
     */
    public final void loadNextPage() {
        // Uses the totalPages that page 1 stored; later responses do not update it.
        request(pageNumber).enqueue(new Callback<ImageResponse>() {
            @Override
            public void onResponse(Call<ImageResponse> call, Response<ImageResponse> response) {
                // Every response first clears the footer and the loading flag. A null body
                // therefore leaves the grid without a footer and steps pageNumber back, so the
                // next scroll retries that page.
                adapter.removeLoadingFooter();
                isLoading = false;
                ImageResponse body = response.body();
                if (body == null) {
                    pageNumber--;
                    return;
                }
                adapter.addAll(body.images);
                if (pageNumber < totalPages) {
                    adapter.addLoadingFooter();
                } else {
                    isLastPage = true;
                }
            }

            @Override
            public void onFailure(Call<ImageResponse> call, Throwable throwable) {
                throwable.printStackTrace();
                adapter.removeLoadingFooter();
                isLoading = false;
                // Steps back so the next scroll asks for the same page again.
                pageNumber--;
            }
        });
    }
}
