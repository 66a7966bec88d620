/*
 * Runs a paged list: load hands the page's Observable to the action creator, the store answers
 * with a change event, and the listener updates paging state before updateView refreshes the
 * adapter, the spinner and the empty view. requestPage and sizeBeforeLoad are set when a request
 * goes out and read when a reply comes back, so they hold only the latest request's values. The
 * views exist only between initView and onDestroyView, while the store and dispatcher live from
 * onCreate to onDestroy.
 */
package com.dalvolor.base;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvolor.base.baseadapter.BaseAdapterHelper;
import com.dalvolor.flux.actions.BaseRecyclerListActionCreator;
import com.dalvolor.flux.dispatcher.Dispatcher;
import com.dalvolor.flux.stores.BaseRecyclerListStore;
import com.dalvolor.flux.stores.Store;
import com.lanlavo.R;


import rx.Observable;

/**
 * Paged list screen: pull to refresh loads page 1, scrolling to the last row loads the next page
 * (when needLoadMore() and the last page came back full). The store S and the action creator A are
 * built from the concrete class's type arguments and share one Dispatcher.
 */
public abstract class BaseRecyclerListFragment<T, S extends BaseRecyclerListStore<T>,
        A extends BaseRecyclerListActionCreator<T>> extends BaseFragment {
    /**
     * Its registration of the store is undone in onDestroy.
     */
    private Dispatcher dispatcher;
    private S store;
    private A actionsCreator;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter<BaseAdapterHelper> adapter;
    private View emptyView;

    private int page = 1;            // last page shown
    private int requestPage = 1;     // page of the request in flight
    private int sizeBeforeLoad = 0;  // list size when that request was sent
    /**
     * True when the last successful load added at least pageSize() rows, which loadMore takes to
     * mean another page may exist; false at start, so there is no load-more before the first
     * reply.
     */
    private boolean lastPageFull = false;
    /**
     * Set by load and cleared by every store event, error or not; loadMore starts nothing while it
     * is true.
     */
    private boolean loading = false;

    /**
     * Called by load with a page number counted from 1; a refresh always asks for page 1.
     */
    protected abstract Observable observable(int page, int pageSize);

    protected abstract int getListItemLayoutId();

    protected abstract void convert(BaseAdapterHelper helper, T item);

    protected int pageSize() {
        return 10;
    }

    protected boolean needLoadMore() {
        return false;
    }

    protected void onItemClick(View view, int position) {
    }

    protected View getEmptyView() {
        return inflateView(R.layout.list_empty);
    }

    protected RecyclerView.LayoutManager layoutManager() {
        return new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
    }

    /**
     * Gap in pixels between rows, filled with a plain line colour; 0 draws none.
     */
    protected int dividerHeight() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_list;
    }

    public S store() {
        return store;
    }

    public A actionsCreator() {
        return actionsCreator;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dispatcher = new Dispatcher();
        store = dispatcher.create(getClass(), BaseRecyclerListStore.class);
        actionsCreator = dispatcher.create(getClass(), BaseRecyclerListActionCreator.class);
        store.setOnStoreChangeListener(new Store.OnStoreChangeListener() {
            @Override
            public void onStoreChange(Store.StoreChangeEvent event) {
                // Cleared on every event so a failed load does not block later loads.
                loading = false;
                if (!event.error && event.code == BaseRecyclerListStore.LIST_CHANGED) {
                    page = requestPage;
                    // Example with pageSize 10: page 2 is asked for when 10 rows are shown and the
                    // list then holds 17, so 17 - 10 = 7 < 10 and lastPageFull turns false, ending
                    // load-more; on refresh sizeBeforeLoad is 0, so a first page of 10 rows gives
                    // true.
                    lastPageFull = store.list().size() - sizeBeforeLoad >= pageSize();
                }
                // The view may be gone when a reply arrives after the screen was left.
                if (recyclerView != null) {
                    updateView(event);
                }
            }
        });
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        // Added as a sibling of the refresh layout, filling the same parent, and made visible only
        // when a load leaves the list empty.
        emptyView = getEmptyView();
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) swipeRefreshLayout.getParent()).addView(emptyView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        final RecyclerView.LayoutManager layoutManager = layoutManager();
        recyclerView.setLayoutManager(layoutManager);
        // Read once per view creation; the decoration below keeps this value.
        final int divider = dividerHeight();
        if (divider > 0) {
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                private final Paint paint = new Paint();

                {
                    paint.setColor(Color.parseColor("#e5e5e5"));
                }

                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // In a grid the columns are parted as well as the rows.
                    outRect.set(0, 0, layoutManager instanceof GridLayoutManager ? divider : 0, divider);
                }

                @Override
                public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        View child = parent.getChildAt(i);
                        // Fills the gap under each child, stretched by divider to the right so it
                        // also covers the corner where a grid's right gap meets it.
                        c.drawRect(child.getLeft(), child.getBottom(), child.getRight() + divider,
                                child.getBottom() + divider, paint);
                        if (layoutManager instanceof GridLayoutManager) {
                            c.drawRect(child.getRight(), child.getTop(), child.getRight() + divider,
                                    child.getBottom(), paint);
                        }
                    }
                }
            });
        }

        adapter = new RecyclerView.Adapter<BaseAdapterHelper>() {
            @Override
            public BaseAdapterHelper onCreateViewHolder(ViewGroup parent, int viewType) {
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(getListItemLayoutId(), parent, false);
                final BaseAdapterHelper helper = new BaseAdapterHelper(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Position is read at click time, since the holder may have been rebound
                        // or its row removed; NO_POSITION is skipped.
                        int position = helper.getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            onItemClick(v, position);
                        }
                    }
                });
                return helper;
            }

            @Override
            public void onBindViewHolder(BaseAdapterHelper helper, int position) {
                // Rows are read straight from the store, so the adapter keeps no copy and
                // notifyDataSetChanged is enough after the store changes.
                convert(helper, store.getItem(position));
            }

            @Override
            public int getItemCount() {
                return store.list().size();
            }
        };
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // GridLayoutManager passes this test too, as it extends LinearLayoutManager; other
                // managers never trigger load-more. This fires on every scroll while the last row
                // is visible, and loadMore's own checks keep it to one request.
                if (layoutManager instanceof LinearLayoutManager
                        && ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition()
                        == adapter.getItemCount() - 1) {
                    loadMore();
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has called initView, so the refresh spinner exists when
        // refreshData shows it.
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulled so the store listener, which outlives the views, skips updateView.
        swipeRefreshLayout = null;
        recyclerView = null;
        emptyView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dispatcher.unregister(store);
    }

    /**
     * First load of the screen, run once its views are set up.
     */
    protected void initData() {
        refreshData();
    }

    public void refreshData() {
        // Without a view the spinner is skipped but the load still runs.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }
        load(1, false);
    }

    private void loadMore() {
        // Three guards: the subclass opts in, no request is in flight, and the last page came back
        // full.
        if (needLoadMore() && !loading && lastPageFull) {
            load(page + 1, true);
        }
    }

    private void load(int page, boolean loadMore) {
        loading = true;
        requestPage = page;
        // A refresh measures from 0 and a load-more from the current row count, for the
        // lastPageFull test when the reply arrives.
        sizeBeforeLoad = loadMore ? store.list().size() : 0;
        actionsCreator.loadData(observable(page, pageSize()), loadMore);
    }

    protected void updateView(Store.StoreChangeEvent event) {
        if (event.error) {
            // An error leaves the list and the empty view as they were; only the spinner stops.
            showToast(event.message);
            swipeRefreshLayout.setRefreshing(false);
        } else if (event.code == BaseRecyclerListStore.LIST_CHANGED) {
            // Only LIST_CHANGED redraws; other successful events leave the screen as it is.
            adapter.notifyDataSetChanged();
            swipeRefreshLayout.setRefreshing(false);
            emptyView.setVisibility(store.list().isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
