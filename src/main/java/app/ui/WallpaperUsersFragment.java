/*
 * Shows one user's uploaded wallpapers in a three-column grid, fetched page by page from
 * getUserWallpapers as the list is scrolled. onCreateView builds the views, creates the API proxy
 * and, if online, fetches the first page. The first-page callback derives totalPages from the
 * total image count, and every later page check relies on it. The scroll listener and the two
 * callbacks share page, loading and lastPage: the listener raises page and sets loading before
 * each next-page request, and the callbacks clear loading and decide whether a loading footer
 * follows.
 */
package app.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.DefaultItemAnimator;

import app.core.Utils;
import app.core.adapter.WallpaperAdapter;
import app.api.ApiClient;
import app.api.WallpaperApi;
import app.model.ImageItem;
import app.model.ImageResponse;
import app.core.network.NetworkChecker;
import app.scroll.EndlessScrollListener;

import com.velnedor.Activities.ScrollingActivity;
import com.velnedor.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class WallpaperUsersFragment extends Fragment {

    public RecyclerView recyclerView;
    public WallpaperAdapter adapter;
    public LinearLayoutManager layoutManager;
    /**
     * Returned by the scroll listener's isLoading, so it stays true while a next-page request is
     * in flight.
     */
    public boolean loading = false;
    /**
     * Set once the page just loaded is the last; the scroll listener reports it through
     * isLastPage.
     */
    public boolean lastPage = false;
    public int page = 1;
    public List<ImageItem> wallpapers = new ArrayList<>();
    public WallpaperApi wallpaperApi;
    public LinearLayout errorLayout;
    /**
     * Set only by loadFirstPage; it stays 0 if that load never succeeds, so loadNextPage then
     * treats any page as the last.
     */
    public int totalPages;
    public Button reloadButton;
    public NetworkChecker networkChecker;
    public LinearLayout noUploadLayout;
    public int lastTotal;
    /**
     * Static, so it outlives this fragment and is overwritten by each successful first-page load
     * of any instance.
     */
    public static int lastTotalPages = 1;
    public int totalCount;

    public WallpaperUsersFragment() {

    }

    public final void loadFirstPage() {


        Log.d("MainActivity", "loadFirstPagessss: ");

        // Requests whatever page holds, which onCreateView sets to 1; the user id is read from
        // ScrollingActivity's static field at call time. Retrofit on Android delivers both
        // callbacks on the main thread, so they may touch views directly.
        wallpaperApi.getUserWallpapers("YOUR_API_KEY", ScrollingActivity.userId, page).enqueue(new Callback<ImageResponse>() {
            @Override
            public void onResponse(Call<ImageResponse> call, Response<ImageResponse> response) {
                // An error status has no body: shown like a lost connection, with Reload.
                if (response.body() == null) {
                    onFailure(call, new Throwable("HTTP " + response.code()));
                    return;
                }

                Log.e("RESPONSE bxd", "" + response);

                //get total count for total pages
                totalCount = getTotalCount(WallpaperUsersFragment.this, response);
                // Ten items per page, so 30 items gives 3 pages, 25 gives 3 and 0 gives 1.
                totalPages = (totalCount - 1) / 10;
                totalPages = totalPages + 1;

                //get wallpapers
                wallpapers = extractWallpapers(response);

                //set wallpapers on adapter
                adapter.addAll(wallpapers);


                // A total of zero shows the empty-upload message and leaves lastTotal at its
                // earlier value.
                if (parseTotalCount(response) == 0) {
                    noUploadLayout.setVisibility(View.VISIBLE);
                } else {
                    lastTotal = parseTotalCount(response);
                }


                errorLayout.setVisibility(View.GONE);
                lastTotalPages = totalPages;
                // With 25 images totalPages is 3, so page 1 adds a footer that the next page load
                // removes.
                if (page < totalPages) {
                    adapter.addLoadingFooter();
                } else lastPage = true;

            }

            @Override
            public void onFailure(Call<ImageResponse> call, Throwable t) {
                errorLayout.setVisibility(View.VISIBLE);
                t.printStackTrace();
            }
        });
    }

    public final List<ImageItem> extractWallpapers(Response<ImageResponse> response) {
        // Throws if the response has no body, such as an error status, because response.body() is read
        // without a check.
        return response.body().images;
    }

    public final int parseTotalCount(Response<ImageResponse> response) {
        return response.body().totalImage;
    }

    /**
     * Static wrapper that takes the raw Response type and defers to parseTotalCount on the given
     * fragment.
     */
    public static int getTotalCount(WallpaperUsersFragment fragment, Response response) {
        return fragment.parseTotalCount(response);
    }


    public final void loadNextPage() {

        Log.d("MainActivity", "loadNextPage: " + page);

        wallpaperApi.getUserWallpapers("YOUR_API_KEY", ScrollingActivity.userId, page).enqueue(new Callback<ImageResponse>() {
            @Override
            public void onResponse(Call<ImageResponse> call, Response<ImageResponse> response) {
                if (response.body() == null) {
                    onFailure(call, new Throwable("HTTP " + response.code()));
                    return;
                }

                // The footer added after the previous page is removed before the new items go in,
                // then added again below if more pages remain.
                adapter.removeLoadingFooter();
                loading = false;
                //set new wallpapers to adapter
                wallpapers = extractWallpapers(response);
                adapter.addAll(wallpapers);

                // check weather is last page or not
                if (page < totalPages) {
                    adapter.addLoadingFooter();
                } else {
                    lastPage = true;
                }
            }

            @Override
            public void onFailure(Call<ImageResponse> call, Throwable t) {
                // The next scroll asks for the same page again.
                loading = false;
                // Undoes the scroll listener's increment so the page number matches what was
                // actually loaded.
                page--;
                t.printStackTrace();
            }
        });
    }

    /**
     * Runs loadFirstPage again with page as it currently stands.
     */
    public static void reload(WallpaperUsersFragment userWallpaperFragment) {
        userWallpaperFragment.loadFirstPage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_wallpaper_users, container, false);


        networkChecker = new NetworkChecker(requireContext());
        errorLayout = view.findViewById(R.id.layoutError);
        reloadButton = view.findViewById(R.id.btnReload);
        noUploadLayout = view.findViewById(R.id.nouploadll);
        noUploadLayout.setVisibility(View.GONE);

        //set page value to load first page
        page = 1;

        //set adapter to recyclerview
        recyclerView = view.findViewById(R.id.allwallpapers);
        adapter = new WallpaperAdapter(requireContext(), 1);
        // GridLayoutManager is a LinearLayoutManager subclass, so it fits the field's type and is
        // the same manager the scroll listener is given.
        layoutManager = new GridLayoutManager(requireContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);


        // add endless recycler view scroll listener
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void loadNextPage() {
                // Both are changed before the request starts, so isLoading already reports true
                // for any scroll event that arrives while it runs.
                loading = true;
                page++;
                WallpaperUsersFragment.this.loadNextPage();
            }

            @Override
            public boolean isLastPage() {
                return lastPage;
            }

            @Override
            public boolean isLoading() {
                return loading;
            }
        });

        // Must exist before loadFirstPage below and before any scroll-triggered load, since both
        // call it without a null check.
        wallpaperApi = ApiClient.getRetrofit().create(WallpaperApi.class);

        if (networkChecker.isConnected()) {
            loadFirstPage();
        } else {
            // Offline at creation: no request is made, and only the Reload button starts one.
            errorLayout.setVisibility(View.VISIBLE);
            Toast.makeText(requireContext(), "Please Check Your Internet Connection...", Toast.LENGTH_SHORT).show();
        }

        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(requireActivity());
                reload(WallpaperUsersFragment.this);
            }
        });

        return view;
    }


}
