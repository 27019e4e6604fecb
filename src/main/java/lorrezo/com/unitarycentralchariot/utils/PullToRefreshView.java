package lorrezo.com.unitarycentralchariot.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的容器（竖直 LinearLayout）
 * XML 里只放一个子控件（ListView / GridView / ScrollView），头部和底部的提示在代码里加：
 * 顶部下拉松开 → onHeaderRefresh；底部上拉松开或列表滚动到最后一项 → onFooterRefresh。
 * 数据回来后调用 onHeaderRefreshComplete() / onFooterRefreshComplete() 收起。
 */
public class PullToRefreshView extends LinearLayout {

    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    private static final int STATUS_IDLE = 0;
    private static final int STATUS_HEADER_REFRESHING = 1;
    private static final int STATUS_FOOTER_REFRESHING = 2;

    private TextView mHeaderView;
    private TextView mFooterView;
    private int mHeaderHeight;
    private int mFooterHeight;
    private View mContentView;

    private int mTouchSlop;
    private int mLastMotionY;
    private int mPullState = PULL_NONE;
    private int mStatus = STATUS_IDLE;
    //上次自动加载更多时列表的条数，条数没变就不再自动加载（避免没有更多数据时反复请求）
    private int mLastFooterCount = -1;

    private OnHeaderRefreshListener mOnHeaderRefreshListener;
    private OnFooterRefreshListener mOnFooterRefreshListener;

    public PullToRefreshView(Context context) {
        super(context);
        init();
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        mHeaderHeight = dp(50);
        mFooterHeight = dp(50);
        //头部放在最上面，用负的 topMargin 藏起来
        mHeaderView = newTipView("下拉刷新");
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
        params.topMargin = -mHeaderHeight;
        addView(mHeaderView, 0, params);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setUp();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setUp();
    }

    /** 找到内容控件，底部提示加到最后 */
    private void setUp() {
        if (mFooterView != null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof AdapterView || child instanceof ScrollView) {
                mContentView = child;
                break;
            }
        }
        if (mContentView == null && getChildCount() > 1) {
            mContentView = getChildAt(1);
        }
        if (mContentView instanceof AbsListView) {
            ((AbsListView) mContentView).setOnScrollListener(mScrollListener);
        }
        mFooterView = newTipView("上拉加载更多");
        addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterHeight));
    }

    private TextView newTipView(String text) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setTextColor(Color.GRAY);
        view.setText(text);
        return view;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    // ---------- 列表滚动到底自动加载 ----------

    private final AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (mStatus != STATUS_IDLE || mOnFooterRefreshListener == null || totalItemCount == 0) {
                return;
            }
            //最后一项出现，并且列表是滚动过来的（一屏放得下时不自动加载）
            if (firstVisibleItem + visibleItemCount < totalItemCount || !view.canScrollVertically(-1)) {
                return;
            }
            if (totalItemCount == mLastFooterCount) {
                return;
            }
            mLastFooterCount = totalItemCount;
            //不在布局过程中回调
            post(new Runnable() {
                @Override
                public void run() {
                    footerRefreshing();
                }
            });
        }
    };

    // ---------- 手势 ----------

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int y = (int) e.getRawY();
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = y;
                mPullState = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isRefreshViewScroll(y - mLastMotionY)) {
                    mLastMotionY = y;
                    return true;
                }
                break;
        }
        return false;
    }

    /** 是否由自己处理这次滑动 */
    private boolean isRefreshViewScroll(int deltaY) {
        if (mStatus != STATUS_IDLE || mContentView == null || Math.abs(deltaY) < mTouchSlop) {
            return false;
        }
        if (deltaY > 0 && mOnHeaderRefreshListener != null && !mContentView.canScrollVertically(-1)) {
            mPullState = PULL_DOWN;
            return true;
        }
        if (deltaY < 0 && mOnFooterRefreshListener != null && hasItems() && !mContentView.canScrollVertically(1)) {
            mPullState = PULL_UP;
            return true;
        }
        return false;
    }

    private boolean hasItems() {
        if (mContentView instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) mContentView).getAdapter();
            return adapter != null && adapter.getCount() > 0;
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mStatus != STATUS_IDLE) {
            return true;
        }
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaY = y - mLastMotionY;
                if (mPullState == PULL_DOWN) {
                    int top = changeHeaderTopMargin(deltaY);
                    mHeaderView.setText(top >= 0 ? "松开刷新" : "下拉刷新");
                } else if (mPullState == PULL_UP) {
                    int top = changeHeaderTopMargin(deltaY);
                    mFooterView.setText(-top >= mHeaderHeight + mFooterHeight ? "松开加载" : "上拉加载更多");
                }
                mLastMotionY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int top = getHeaderTopMargin();
                if (mPullState == PULL_DOWN && top >= 0) {
                    headerRefreshing();
                } else if (mPullState == PULL_UP && -top >= mHeaderHeight + mFooterHeight) {
                    footerRefreshing();
                } else {
                    setHeaderTopMargin(-mHeaderHeight);
                }
                mPullState = PULL_NONE;
                break;
        }
        return true;
    }

    /** 按手指移动距离（阻尼一半）改变头部的 topMargin，返回新的值 */
    private int changeHeaderTopMargin(int deltaY) {
        int top = (int) (getHeaderTopMargin() + deltaY * 0.5f);
        if (mPullState == PULL_DOWN) {
            top = Math.max(top, -mHeaderHeight);
        } else if (mPullState == PULL_UP) {
            top = Math.min(top, -mHeaderHeight);
        }
        setHeaderTopMargin(top);
        return top;
    }

    private int getHeaderTopMargin() {
        return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
    }

    private void setHeaderTopMargin(int topMargin) {
        LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
        params.topMargin = topMargin;
        mHeaderView.setLayoutParams(params);
        invalidate();
    }

    // ---------- 刷新状态 ----------

    /** 显示头部并回调 onHeaderRefresh（也可以在代码里直接调用） */
    public void headerRefreshing() {
        if (mStatus != STATUS_IDLE) {
            return;
        }
        mStatus = STATUS_HEADER_REFRESHING;
        mLastFooterCount = -1;
        setHeaderTopMargin(0);
        mHeaderView.setText("正在刷新...");
        if (mOnHeaderRefreshListener != null) {
            mOnHeaderRefreshListener.onHeaderRefresh(this);
        }
    }

    /** 显示底部并回调 onFooterRefresh（也可以在代码里直接调用） */
    public void footerRefreshing() {
        if (mStatus != STATUS_IDLE || mFooterView == null) {
            return;
        }
        mStatus = STATUS_FOOTER_REFRESHING;
        if (mContentView instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) mContentView).getAdapter();
            mLastFooterCount = adapter == null ? 0 : adapter.getCount();
        }
        setHeaderTopMargin(-mHeaderHeight - mFooterHeight);
        mFooterView.setText("正在加载...");
        if (mOnFooterRefreshListener != null) {
            mOnFooterRefreshListener.onFooterRefresh(this);
        }
    }

    /** 刷新完成，收起头部 */
    public void onHeaderRefreshComplete() {
        setHeaderTopMargin(-mHeaderHeight);
        mHeaderView.setText("下拉刷新");
        mStatus = STATUS_IDLE;
    }

    /** 加载完成，收起底部 */
    public void onFooterRefreshComplete() {
        setHeaderTopMargin(-mHeaderHeight);
        if (mFooterView != null) {
            mFooterView.setText("上拉加载更多");
        }
        mStatus = STATUS_IDLE;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        mOnHeaderRefreshListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        mOnFooterRefreshListener = listener;
    }

    /** 下拉刷新回调 */
    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    /** 上拉加载回调 */
    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }
}
