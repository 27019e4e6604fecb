package edu.pelnevex.pulltorefreshswipemenulistview.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

import edu.pelnevex.pulltorefreshswipemenulistview.library.pulltorefresh.interfaces.IXListViewListener;
import edu.pelnevex.pulltorefreshswipemenulistview.library.pulltorefresh.interfaces.OnXScrollListener;
import edu.pelnevex.pulltorefreshswipemenulistview.library.pulltorefresh.view.PullToRefreshListFooter;
import edu.pelnevex.pulltorefreshswipemenulistview.library.pulltorefresh.view.PullToRefreshListHeader;
import edu.pelnevex.pulltorefreshswipemenulistview.library.swipemenu.adapter.SwipeMenuAdapter;
import edu.pelnevex.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenu;
import edu.pelnevex.pulltorefreshswipemenulistview.library.swipemenu.interfaces.OnMenuItemClickListener;
import edu.pelnevex.pulltorefreshswipemenulistview.library.swipemenu.interfaces.OnSwipeListener;
import edu.pelnevex.pulltorefreshswipemenulistview.library.swipemenu.interfaces.SwipeMenuCreator;
import edu.pelnevex.pulltorefreshswipemenulistview.library.util.RefreshTime;
import edu.pelnevex.pulltorefreshswipemenulistview.library.util.SwipeMenuTouchHelper;

/**
 * A ListView with a pull-down header (IXListViewListener.onRefresh) and a pull-up / tap load-more footer
 * (onLoadMore), whose rows slide left to show a menu built by the SwipeMenuCreator. The caller ends a
 * refresh with stopRefresh() and a load with stopLoadMore(). Menu item taps go to OnMenuItemClickListener
 * with the adapter position of the row (headers not counted); the menu then closes.
 */
public class PullToRefreshSwipeMenuListView extends ListView implements AbsListView.OnScrollListener {
    private static final int SCROLLBACK_HEADER = 0;
    private static final int SCROLLBACK_FOOTER = 1;
    private static final int SCROLL_DURATION = 400;
    /** How far (dp) the footer must be pulled up to load more on release. */
    private static final int PULL_LOAD_MORE_DELTA_DP = 50;
    /** Pull resistance: the header moves 1/OFFSET_RATIO of the finger's way. */
    private static final float OFFSET_RATIO = 1.8f;

    private final SwipeMenuTouchHelper touchHelper;
    private final Scroller scroller;
    private final PullToRefreshListHeader header;
    private final PullToRefreshListFooter footer;
    private final int pullLoadMoreDelta;
    private OnScrollListener scrollListener;
    private IXListViewListener listViewListener;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private SwipeMenuAdapter swipeMenuAdapter;

    private float lastY = -1;
    private boolean enablePullRefresh = true;
    private boolean pullRefreshing = false;
    private boolean enablePullLoad;
    private boolean pullLoading;
    private boolean footerAdded;
    private int totalItemCount;
    private int scrollBack;

    public PullToRefreshSwipeMenuListView(Context context) {
        this(context, null);
    }

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchHelper = new SwipeMenuTouchHelper(this, new SwipeMenuTouchHelper.SuperDispatcher() {
            @Override
            public boolean superDispatchTouchEvent(MotionEvent ev) {
                return PullToRefreshSwipeMenuListView.super.dispatchTouchEvent(ev);
            }
        });
        scroller = new Scroller(context, new DecelerateInterpolator());
        pullLoadMoreDelta = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                PULL_LOAD_MORE_DELTA_DP, getResources().getDisplayMetrics());
        super.setOnScrollListener(this);

        header = new PullToRefreshListHeader(context);
        header.setRefreshTime(RefreshTime.getRefreshTime(context));
        addHeaderView(header, null, false);
        footer = new PullToRefreshListFooter(context);
        footer.hide();
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (footer != null && !footerAdded) {
            // added once, before the adapter, so that it stays the last row
            footerAdded = true;
            addFooterView(footer, null, false);
        }
        swipeMenuAdapter = adapter == null ? null : new SwipeMenuAdapter(getContext(), adapter) {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                if (onMenuItemClickListener != null) {
                    onMenuItemClickListener.onMenuItemClick(position, menu, index);
                }
                return false;
            }
        };
        if (swipeMenuAdapter != null) {
            swipeMenuAdapter.setMenuCreator(menuCreator);
        }
        if (touchHelper != null) { // null while ListView's constructor sets android:entries
            touchHelper.reset();
        }
        super.setAdapter(swipeMenuAdapter);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
        if (swipeMenuAdapter != null) {
            swipeMenuAdapter.setMenuCreator(menuCreator);
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        touchHelper.setOnSwipeListener(listener);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listViewListener = listener;
    }

    /** Whether a pull down on the top of the list refreshes. */
    public void setPullRefreshEnable(boolean enable) {
        enablePullRefresh = enable;
        header.setContentVisible(enable);
    }

    /** Whether the footer is shown and a pull up (or a tap on it) loads more. */
    public void setPullLoadEnable(boolean enable) {
        enablePullLoad = enable;
        if (enable) {
            pullLoading = false;
            footer.show();
            footer.setState(PullToRefreshListFooter.STATE_NORMAL);
        } else {
            footer.hide();
        }
    }

    /** The footer's idle text, e.g. "没有更多数据了" (the list's caller has nothing more to load). */
    public void setTextxlist(String text) {
        footer.setNormalHint(text);
    }

    /** Shows the time of the last refresh under the header's hint. */
    public void setRefreshTime(String time) {
        header.setRefreshTime(time);
    }

    /** Ends a refresh: the header slides back. */
    public void stopRefresh() {
        if (pullRefreshing) {
            pullRefreshing = false;
            resetHeaderHeight();
        }
        header.setState(PullToRefreshListHeader.STATE_NORMAL);
    }

    /** Ends a load-more: the footer shows its idle text again. */
    public void stopLoadMore() {
        if (pullLoading) {
            pullLoading = false;
        }
        footer.setState(PullToRefreshListFooter.STATE_NORMAL);
    }

    public boolean isRefreshing() {
        return pullRefreshing;
    }

    public boolean isLoadingMore() {
        return pullLoading;
    }

    public PullToRefreshListHeader getHeader() {
        return header;
    }

    public PullToRefreshListFooter getFooter() {
        return footer;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return touchHelper.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (enablePullRefresh && getFirstVisiblePosition() == 0
                        && (header.getVisibleHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RATIO);
                    invokeOnScrolling();
                } else if (enablePullLoad && !pullLoading && getLastVisiblePosition() == totalItemCount - 1
                        && (footer.getBottomMargin() > 0 || deltaY < 0)) {
                    updateFooterHeight(-deltaY / OFFSET_RATIO);
                }
                break;
            default:
                lastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    if (enablePullRefresh && !pullRefreshing && header.getVisibleHeight() > header.getContentHeight()) {
                        pullRefreshing = true;
                        header.setState(PullToRefreshListHeader.STATE_REFRESHING);
                        if (listViewListener != null) {
                            listViewListener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                }
                if (getLastVisiblePosition() == totalItemCount - 1) {
                    if (enablePullLoad && footer.getBottomMargin() > pullLoadMoreDelta) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            if (scrollBack == SCROLLBACK_HEADER) {
                header.setVisibleHeight(scroller.getCurrY());
            } else {
                footer.setBottomMargin(scroller.getCurrY());
            }
            postInvalidate();
            invokeOnScrolling();
        }
        super.computeScroll();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.totalItemCount = totalItemCount;
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    private void invokeOnScrolling() {
        if (scrollListener instanceof OnXScrollListener) {
            ((OnXScrollListener) scrollListener).onXScrolling(this);
        }
    }

    private void updateHeaderHeight(float delta) {
        header.setVisibleHeight((int) delta + header.getVisibleHeight());
        if (enablePullRefresh && !pullRefreshing) {
            header.setState(header.getVisibleHeight() > header.getContentHeight()
                    ? PullToRefreshListHeader.STATE_READY : PullToRefreshListHeader.STATE_NORMAL);
        }
        setSelection(0);
    }

    /** Slides the header back: to its content height while refreshing, else out of sight. */
    private void resetHeaderHeight() {
        int height = header.getVisibleHeight();
        if (height == 0) {
            return;
        }
        if (pullRefreshing && height <= header.getContentHeight()) {
            return;
        }
        int finalHeight = pullRefreshing ? header.getContentHeight() : 0;
        scrollBack = SCROLLBACK_HEADER;
        scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private void updateFooterHeight(float delta) {
        int height = footer.getBottomMargin() + (int) delta;
        if (enablePullLoad && !pullLoading) {
            footer.setState(height > pullLoadMoreDelta
                    ? PullToRefreshListFooter.STATE_READY : PullToRefreshListFooter.STATE_NORMAL);
        }
        footer.setBottomMargin(height);
    }

    private void resetFooterHeight() {
        int bottomMargin = footer.getBottomMargin();
        if (bottomMargin > 0) {
            scrollBack = SCROLLBACK_FOOTER;
            scroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            invalidate();
        }
    }

    private void startLoadMore() {
        if (!enablePullLoad || pullLoading) {
            return;
        }
        pullLoading = true;
        footer.setState(PullToRefreshListFooter.STATE_LOADING);
        if (listViewListener != null) {
            listViewListener.onLoadMore();
        }
    }
}
