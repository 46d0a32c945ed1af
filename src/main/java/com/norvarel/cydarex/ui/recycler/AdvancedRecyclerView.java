/*
 * Builds a pull-to-refresh list: the constructor reads layout attributes, inflates the inner
 * RecyclerView and registers this view as the refresh layout's listener, whose onRefresh forwards
 * to the caller's OnRefreshListener. A scroll listener pauses image loading while the list settles
 * and fires OnLoadMoreListener when the last adapter position is completely visible.
 * setLoadingMore(false) can also fire it on the next frame, when all items are already laid out.
 * Empty and error views sit in a ViewStub container inflated on first request and hidden by
 * setAdapter. finishRefresh clears the adapter's flags, and setAdapter pushes the stored end flag
 * and click listener into the adapter.
 */
package com.norvarel.cydarex.ui.recycler;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import app.imageloader.ImageDispatcher;
import com.norvarel.cydarex.ui.R;
import com.norvarel.cydarex.ui.refresh.CustomRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Refresh layout wrapping a RecyclerView, with empty and error views inflated only when first
 * needed. It registers itself as its own OnRefreshListener and forwards pull-to-refresh to the
 * OnRefreshListener.
 */
public class AdvancedRecyclerView extends CustomRefreshLayout implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {

    /**
     * Null until setAdapter, so finishRefresh and the posted load-more check test it before use.
     */
    private com.norvarel.cydarex.ui.recycler.BaseRecyclerAdapter adapter;

    private RecyclerView recyclerView;
    /**
     * Null until inflateStateViews runs; setAdapter hides it only when it already exists.
     */
    @Nullable
    private FrameLayout stateContainer;
    @Nullable
    private View emptyView;
    @Nullable
    private View errorView;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private OnItemClickListener itemClickListener;
    private RecyclerView.OnScrollListener scrollListener;

    private int progressLayoutId = -1;
    private int emptyLayoutId;
    private int errorLayoutId;
    /**
     * Copied into the adapter only by setAdapter, so changing it later does not reach an adapter
     * that is already attached.
     */
    private boolean endVisible;
    /**
     * Span count set by setGridItemCount; setLayoutManagerSpan also uses it as the full-row span
     * of the last position.
     */
    private int gridItemCount;

    private FrameLayout.LayoutParams stateLayoutParams;

    /**
     * Constructor context, used for image loading pause/resume and for inflating the state views.
     */
    private Context context;

    /**
     * Each id falls back to the library's default layout when the attribute is absent; the
     * TypedArray is recycled in finally even if reading throws.
     */
    private void readStyleAttributes(AttributeSet attrs) {
        TypedArray typedArray =
                getContext().obtainStyledAttributes(attrs, R.styleable.advrecyclerview);
        try {
            progressLayoutId =
                    typedArray.getResourceId(R.styleable.advrecyclerview_adv_layout_progress,
                            R.layout.adv_layout_progress);
            emptyLayoutId = typedArray.getResourceId(R.styleable.advrecyclerview_adv_layout_empty,
                    R.layout.adv_layout_empty);
            errorLayoutId = typedArray.getResourceId(R.styleable.advrecyclerview_adv_layout_error,
                    R.layout.adv_layout_error);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            typedArray.recycle();
        }
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.adv_layout_advanced_recyclerview_opt,
                this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        setEnableLoadMore(false);
        // The cast selects the inherited overload that takes the library listener, because this
        // class's own setOnRefreshListener only stores a callback; without it the refresh gesture
        // would never reach onRefresh below.
        setOnRefreshListener((com.scwang.smartrefresh.layout.listener.OnRefreshListener) this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Image loading is paused only while a fling settles and resumed when the user
                // drags or the list comes to rest.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_IDLE:
                        ImageDispatcher.getDefault().resume(context);
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        ImageDispatcher.getDefault().pause(context);
                        break;
                }
                // Stays 0 for any other layout manager type, so the check below then matches only
                // a one-item list.
                int lastVisibleItem = 0;
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                } else if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                    lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                } else if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager layoutManager =
                            (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                    int[] lastPositions =
                            new int[layoutManager.getSpanCount()];
                    layoutManager.findLastCompletelyVisibleItemPositions(lastPositions);
                    // For staggered grids the highest completely visible position across all spans
                    // is compared with the end of the list.
                    lastVisibleItem = lastPositions[0];
                    for (int position : lastPositions) {
                        lastVisibleItem = Math.max(lastVisibleItem, position);
                    }
                }
                int itemCount = recyclerView.getLayoutManager().getItemCount();
                // Runs on every scroll-state change while the last position is fully shown; for
                // example, with 20 items and position 19 completely visible, onLoadMore is called.
                // An empty list never triggers it.
                if (itemCount > 0 && lastVisibleItem == itemCount - 1) {
                    if(loadMoreListener!=null) {
                        loadMoreListener.onLoadMore();
                    }
                }
            }
        });
        if (scrollListener != null) {
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    private void prepareStateView(FrameLayout.LayoutParams lParams) {
        inflateStateViews();
    }

    public AdvancedRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The context and attributes are stored before initView, so the scroll listener and later
     * state-view inflation can use them.
     */
    public AdvancedRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        readStyleAttributes(attrs);
        initView();
    }

    @Override
    public com.scwang.smartrefresh.layout.SmartRefreshLayout finishRefresh() {
        if (adapter != null) {
            adapter.reset();
        }
        return super.finishRefresh();
    }

    /**
     * The first call inflates both state views together; later calls return the same instance.
     */
    public View getViewEmpty() {
        if (emptyView == null) {
            prepareStateView(stateLayoutParams);
        }

        return emptyView;
    }

    public View getViewError() {
        if (errorView == null) {
            prepareStateView(stateLayoutParams);
        }

        return errorView;
    }

    /**
     * The stateContainer check makes this idempotent, because the ViewStub can be inflated only
     * once and is then replaced by the FrameLayout. Error is added at index 0 and empty at index
     * 1, so the empty view draws above the error view; both fill the container and are centered.
     */
    public void inflateStateViews() {
        if (stateContainer == null) {
            ViewStub vsState = (ViewStub) findViewById(R.id.vs_state);
            stateContainer = (FrameLayout) vsState.inflate();

            FrameLayout.LayoutParams stateParams =
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
            stateParams.gravity = Gravity.CENTER;
            errorView = LayoutInflater.from(context).inflate(errorLayoutId, null);
            stateContainer.addView(errorView, 0, stateParams);

            emptyView = LayoutInflater.from(context).inflate(emptyLayoutId, null);
            stateContainer.addView(emptyView, 1, stateParams);
        }
    }

    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * A null adapter throws at the listener call. The listener and end flag go to the adapter
     * first; then any state container is hidden and the list is shown.
     */
    public void setAdapter(com.norvarel.cydarex.ui.recycler.BaseRecyclerAdapter adapter) {
        this.adapter = adapter;
        this.adapter.setOnItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);
        this.adapter.setEndVisible(endVisible);
        if (stateContainer != null) {
            stateContainer.setVisibility(INVISIBLE);
        }
        recyclerView.setVisibility(VISIBLE);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Replaces the current layout manager. The last adapter position spans the whole row and every
     * other position takes one span: with gridCount 3 and 7 items, positions 0–5 fill two rows and
     * position 6 takes all 3 spans.
     */
    public void setGridItemCount(final int gridCount) {
        this.gridItemCount = gridCount;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), gridItemCount);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if(position == adapter.getItemCount()-1) {
                    return gridItemCount;
                } else {
                    return 1;
                }
            }
        });
        setLayoutManager(gridLayoutManager);
    }

    /**
     * Needs a GridLayoutManager already set, or the cast throws. It wraps the caller's lookup but
     * keeps the last position full-width, using gridItemCount.
     */
    public void setLayoutManagerSpan(final GridLayoutManager.SpanSizeLookup spanSizeLookup) {
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if(position == adapter.getItemCount()-1) {
                    return gridItemCount;
                } else {
                    return spanSizeLookup.getSpanSize(position);
                }
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /**
     * Only stored here; it reaches an adapter at the next setAdapter call.
     */
    public void setEndVisible(boolean visible) {
        endVisible = visible;
    }

    /**
     * true scrolls to the top and calls autoRefresh() only when getState().isOpening is false. false goes through
     * finishRefresh(), which also resets the adapter.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            if (!getState().isOpening) {
                recyclerView.scrollToPosition(0);
                autoRefresh();
            }
        } else {
            finishRefresh();
        }
    }

    /**
     * true calls onLoadMore directly; false posts a check that runs after the next layout pass.
     */
    public void setLoadingMore(boolean loadingMore) {
        if (loadMoreListener != null && loadingMore) {
            loadMoreListener.onLoadMore();
        }
        if (!loadingMore) {
            post(new Runnable() {
                @Override
                public void run() {
                    // Skips when there is no adapter or a load is still flagged in the adapter.
                    if(adapter == null || adapter.getLoadingMore()) return;
                    RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                    // childCount is the number of laid-out children. When it equals the adapter
                    // count (e.g. 6 of 6), no item is off-screen, so scrolling could never reach
                    // the end.
                    int childCount = manager.getChildCount();
                    int itemCount = adapter.getItemCount();
                    // Todos os itens cabem na tela: carrega mais sem esperar a rolagem
                    if(itemCount == childCount) {
                        setLoadingMore(true);
                    }
                }
            });
        }
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnItemClickListener {}

    /**
     * Also applies the listener to an adapter that is already attached, then notifies it so all
     * rows are rebound.
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        if(adapter != null) {
            adapter.setOnItemClickListener(itemClickListener);
            adapter.notifyDataSetChanged();
        }

    }
}
