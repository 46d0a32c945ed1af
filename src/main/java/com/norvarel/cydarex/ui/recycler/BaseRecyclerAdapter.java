/*
 * Abstract adapter holding the data list, header views and three state flags that
 * AdvancedRecyclerView sets and reset() clears; its item count reserves one position beyond data
 * and headers.
 */
package com.norvarel.cydarex.ui.recycler;

import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<T> dataList;
    private SparseArrayCompat<View> headerViews = new SparseArrayCompat<>();

    private AdvancedRecyclerView.OnItemClickListener itemClickListener;

    private boolean endVisible;
    private boolean loadingMore;
    private boolean refreshPending;

    /**
     * Clears all three flags; AdvancedRecyclerView calls this from finishRefresh().
     */
    public void reset() {
        endVisible = false;
        loadingMore = false;
        refreshPending = false;
    }

    public void setEndVisible(boolean visible) {
        endVisible = visible;
    }

    public boolean getLoadingMore() {
        return loadingMore;
    }

    @Override
    public final int getItemCount() {
        // Final, so subclasses keep the extra position; 5 data items and 2 headers give 8.
        return getDataCount() + 1 + headerViews.size();
    }

    public int getDataCount() {
        // dataList must be assigned before the first count, since size() is called on it directly.
        return dataList.size();
    }

    public void setOnItemClickListener(AdvancedRecyclerView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
