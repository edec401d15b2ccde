/*
 * Hosts two independent GIF grids, each a GifGrid that owns its adapter, page counters and scroll
 * listener. The fragment only builds them, loads their first pages when online and restarts both
 * from Reload. Each grid asks its request method for page pageNumber and handles the result in a
 * Retrofit callback, which Android runs on the main thread. The callback replaces or appends cells
 * and uses the reported total to decide whether a loading footer follows. Both grids share one
 * error layout, so a first-page failure in either one shows it.
 */
package app.wallpaper.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiClient;
import app.api.WallpaperApi;
import app.core.Utils;
import app.core.adapter.LiveWallpaperAdapter;
import app.core.network.NetworkChecker;
import app.model.GifResponse;
import app.scroll.EndlessScrollListener;

import com.velnedor.R;
import com.velnedor.ViewActivities.GIFViewActivity;
import com.velnedor.ViewActivities.TrendingGIFViewActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Two labelled GIF grids, each 10 a page: the home GIFs (a tap opens GIFViewActivity) and the
 * trending GIFs (a tap opens TrendingGIFViewActivity).
 */
public class LiveWallpapersFragment extends Fragment {

    public WallpaperApi apiService;
    public NetworkChecker networkChecker;
    public LinearLayout errorLayout;
    public Button reloadButton;
    /**
     * Each grid overrides request to choose its endpoint; their paging state is separate, so one
     * grid's paging never moves the other.
     */
    public GifGrid homeGifs, trendingGifs;
    public View rootView;

    public LiveWallpapersFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_live_wallpapers, container, false);

        networkChecker = new NetworkChecker(requireContext());
        errorLayout = rootView.findViewById(R.id.layoutError);
        reloadButton = rootView.findViewById(R.id.btnReload);
        apiService = ApiClient.getRetrofit().create(WallpaperApi.class);

        homeGifs = new GifGrid((RecyclerView) rootView.findViewById(R.id.homegifs), GIFViewActivity.class) {
            @Override
            public Call<GifResponse> request(int page) {
                return apiService.getHomeGifs("YOUR_API_KEY", page);
            }
        };
        trendingGifs = new GifGrid((RecyclerView) rootView.findViewById(R.id.trendinggifs), TrendingGIFViewActivity.class) {
            @Override
            public Call<GifResponse> request(int page) {
                return apiService.getTrendingGifs("YOUR_API_KEY", page);
            }
        };

        // When offline at creation, neither grid requests anything until Reload is tapped.
        if (networkChecker.isConnected()) {
            homeGifs.loadFirstPage();
            trendingGifs.loadFirstPage();
        } else {
            errorLayout.setVisibility(View.VISIBLE);
            Toast.makeText(requireContext(), "Please Check Your Internet Connection...", Toast.LENGTH_SHORT).show();
        }

        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(requireActivity());
                // Hides the shared error layout before both restarts; a first-page failure in
                // either grid shows it again.
                errorLayout.setVisibility(View.GONE);
                homeGifs.loadFirstPage();
                trendingGifs.loadFirstPage();
            }
        });

        return rootView;
    }

    /** One paged GIF grid. */
    public abstract class GifGrid {

        public LiveWallpaperAdapter adapter;
        public boolean isLoading = false;
        public boolean isLastPage = false;
        public int pageNumber = 1;
        public int totalPages;

        public GifGrid(RecyclerView recyclerView, Class<?> viewer) {
            // The viewer passed in here replaces the GIF viewer that LiveWallpaperAdapter's
            // constructor sets, so each grid opens its own screen.
            adapter = new LiveWallpaperAdapter(requireContext(), 1);
            adapter.viewer = viewer;
            GridLayoutManager layoutManager = new GridLayoutManager(requireContext(), 3);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            // The overrides below hand the listener this grid's own flags and page loader.
            recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
                @Override
                public void loadNextPage() {
                    // Marks the grid as loading before the page number advances, so isLoading
                    // stays true for the whole time the request is out.
                    isLoading = true;
                    pageNumber++;
                    load();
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
        }

        // The request for a page of this list.
        public abstract Call<GifResponse> request(int page);

        /**
         * Resets paging so a reload starts over. The grid is cleared only when page 1's response
         * arrives, so the old cells stay visible until then.
         */
        public void loadFirstPage() {
            pageNumber = 1;
            isLoading = false;
            isLastPage = false;
            load();
        }

        // Loads page pageNumber: page 1 replaces the grid, a later page is appended.
        public void load() {
            request(pageNumber).enqueue(new Callback<GifResponse>() {
                @Override
                public void onResponse(Call<GifResponse> call, Response<GifResponse> response) {
                    // Retrofit gives a null body for an unsuccessful HTTP status, and that case is
                    // routed to onFailure with the status code.
                    GifResponse body = response.body();
                    if (body == null) {
                        onFailure(call, new IllegalStateException("HTTP " + response.code()));
                        return;
                    }
                    // Removes the footer before appending, so new cells follow the last item and a
                    // fresh footer can be added after them.
                    adapter.removeLoadingFooter();
                    if (pageNumber == 1) {
                        adapter.clear();
                    }
                    adapter.addAll(body.gifs);
                    // Ceiling division by the page size of 10: totalGif 25 gives (25+9)/10 = 3
                    // pages, and totalGif 0 gives 0, so page 1 is then also the last.
                    totalPages = (body.totalGif + 9) / 10;
                    // With 3 pages, page 2 adds a footer and page 3 sets isLastPage so scrolling
                    // stops asking.
                    if (pageNumber < totalPages) {
                        adapter.addLoadingFooter();
                    } else {
                        isLastPage = true;
                    }
                    isLoading = false;
                }

                @Override
                public void onFailure(Call<GifResponse> call, Throwable throwable) {
                    throwable.printStackTrace();
                    adapter.removeLoadingFooter();
                    // If page 1 fails, the error layout is shown. If a later page fails,
                    // pageNumber steps back so the next scroll asks for the same page again.
                    if (pageNumber == 1) {
                        errorLayout.setVisibility(View.VISIBLE);
                    } else {
                        pageNumber--;
                    }
                    isLoading = false;
                }
            });
        }
    }
}
