/*
 * Scroll listener that asks a subclass for the next page when the list nears its end; the subclass
 * reports loading and last-page state through isLoading and isLastPage.
 */
package app.scroll;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Class for checking whether the user reaches the end of list and loads new data.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    public LinearLayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // This holds the number of child views currently laid out, and lastVisibleItemPosition
        // holds the first visible adapter position.
        int firstVisibleItemPosition = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int lastVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        if (!isLoading() && !isLastPage()) {
            // Fires when the laid-out children plus the first visible position reach the item
            // count, for example 9 children from position 21 with 30 items; a position of -1,
            // meaning no visible item, never triggers.
            if (firstVisibleItemPosition + lastVisibleItemPosition >= totalItemCount && lastVisibleItemPosition >= 0) {
                loadNextPage();
            }
        }
    }

    public abstract boolean isLastPage();

    public abstract boolean isLoading();

    public abstract void loadNextPage();
}
