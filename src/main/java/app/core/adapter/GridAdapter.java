/*
 * Shows a paged list of items as fixed-height image cells in a RecyclerView. While another page is
 * awaited, a progress-bar cell can follow the last item. Subclasses supply each item's image URL
 * and the place where the viewer will find the list. Adapter positions come from the items list
 * plus the footer flag, so the footer always sits at position items.size(). A tap copies the
 * items, builds a pager over their URLs, records the tapped index in HomeActivity.selectedIndex
 * and starts the viewer activity.
 */
package app.core.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velnedor.Activities.HomeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of thumbnails that pages in more items, with a loading footer while the next page comes.
 * A tap hands the grid's list and a pager adapter over it to the viewer's static holder, and opens
 * the viewer with "position" and "type" (1 = grid, 2 = favourites).
 */
public abstract class GridAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types that getItemViewType returns; LOADING marks only the footer cell.
     */
    public static final int ITEM = 0;
    public static final int LOADING = 1;

    public Context context;
    public int type;
    public Class<?> viewer;
    public List<T> items = new ArrayList<>();
    /**
     * True while the footer counts as the last adapter position; addLoadingFooter and
     * removeLoadingFooter change it together with the matching insert or remove notification.
     */
    public boolean isLoadingAdded = false;

    public GridAdapter(Context context, int type, Class<?> viewer) {
        this.context = context;
        this.type = type;
        this.viewer = viewer;
    }

    // The full URL of an item's image.
    public abstract String imageUrl(T item);

    // Puts the list and its pager adapter where the viewer reads them.
    public abstract void handOn(List<T> list, ImagePagerAdapter pager);

    // Opens the viewer on the item at this position.
    public void open(int position) {
        // Copies items, so later pages appended to this grid do not change the list the viewer
        // received. URLs are built in the same order, so pager page i matches list entry i.
        List<T> list = new ArrayList<>(items);
        List<String> urls = new ArrayList<>();
        for (T item : list) {
            urls.add(imageUrl(item));
        }
        handOn(list, new ImagePagerAdapter(urls));
        HomeActivity.selectedIndex = position;
        Intent intent = new Intent(context, viewer);
        intent.putExtra("position", position);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == LOADING) {
            view = new ProgressBar(context);
        } else {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setPadding(2, 2, 2, 2);
            view = imageView;
        }
        // Converts 180 dp to pixels; at density 2.0, for example, each cell is 360 px tall,
        // loading or not.
        int height = (int) (180 * context.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == ITEM) {
            Glide.with(context).load(imageUrl(items.get(position))).into((ImageView) holder.itemView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the holder's position at tap time rather than the bound position,
                    // because inserts made since binding may have shifted it.
                    open(holder.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // For example, 10 items with the footer shown give 11 positions, and the footer is at 10.
        return items.size() + (isLoadingAdded ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Any position equal to items.size() is the footer, which holds because the footer is the
        // only extra position.
        return position == items.size() ? LOADING : ITEM;
    }

    public void addAll(List<T> newItems) {
        int start = items.size();
        items.addAll(newItems);
        // The new cells are inserted at the old end, in front of the footer if it is shown, so the
        // footer moves down after them.
        notifyItemRangeInserted(start, newItems.size());
    }

    public void clear() {
        items.clear();
        isLoadingAdded = false;
        // A full refresh, since the items and the footer both disappear at once.
        notifyDataSetChanged();
    }

    public void addLoadingFooter() {
        if (!isLoadingAdded) {
            isLoadingAdded = true;
            // The footer takes position items.size(); the flag check prevents a second footer from
            // being announced.
            notifyItemInserted(items.size());
        }
    }

    public void removeLoadingFooter() {
        if (isLoadingAdded) {
            isLoadingAdded = false;
            // The footer's position is still items.size() here, because items are not changed
            // between the flag flip and the notification.
            notifyItemRemoved(items.size());
        }
    }
}
