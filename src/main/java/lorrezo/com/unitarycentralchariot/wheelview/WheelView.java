package lorrezo.com.unitarycentralchariot.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import lorrezo.com.unitarycentralchariot.wheelview.adapters.WheelViewAdapter;

/**
 * 简化的滚轮: 竖排显示当前项和上下各两项, 中间一项为选中项.
 * 上下拖动按项切换 (松手对齐到最近一项), 点上/下面的项选中它; 每次滚动开始和结束通知 OnWheelScrollListener.
 */
public class WheelView extends LinearLayout {
    private static final int VISIBLE_ITEMS = 5;

    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private boolean cyclic;
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    private final Paint linePaint = new Paint();
    private final int touchSlop;
    private float downY;
    private float lastY;
    private float offset; // 拖动中的位移, 向下为正
    private boolean scrolling;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            setCurrentItem(currentItem);
            updateItems();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
        updateItems();
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        setCurrentItem(currentItem);
        updateItems();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        updateItems();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** 选中 index (循环时取模, 否则限制在 0..count-1) */
    public void setCurrentItem(int index) {
        int count = itemsCount();
        if (count == 0) {
            currentItem = 0;
        } else {
            currentItem = cyclic ? (index % count + count) % count : Math.max(0, Math.min(index, count - 1));
        }
        updateItems();
    }

    private int itemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private boolean canMove(int delta) {
        int count = itemsCount();
        return count > 0 && (cyclic || (currentItem + delta >= 0 && currentItem + delta < count));
    }

    private int itemHeight() {
        return Math.max(1, getHeight() / VISIBLE_ITEMS);
    }

    /** 让 VISIBLE_ITEMS 个子 View 显示 currentItem 周围的项 */
    private void updateItems() {
        int count = itemsCount();
        for (int i = 0; i < VISIBLE_ITEMS; i++) {
            int index = currentItem + i - VISIBLE_ITEMS / 2;
            if (cyclic && count > 0) {
                index = (index % count + count) % count;
            }
            View old = i < getChildCount() ? getChildAt(i) : null;
            View item = null;
            if (viewAdapter != null) {
                item = index >= 0 && index < count ? viewAdapter.getItem(index, old, this) : null;
                if (item == null) {
                    item = viewAdapter.getEmptyItem(old, this);
                }
            }
            if (item == null) {
                item = old != null ? old : new View(getContext());
            }
            if (item != old) {
                if (old != null) {
                    removeViewAt(i);
                }
                addView(item, i, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
            }
            item.setAlpha(i == VISIBLE_ITEMS / 2 ? 1f : 0.4f);
            item.setTranslationY(offset);
        }
    }

    /** 不是固定高度时, 高度 = VISIBLE_ITEMS × 最高的一项, 每项一样高 */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int childWidth = getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), LayoutParams.MATCH_PARENT);
            int max = 0;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(childWidth, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                max = Math.max(max, getChildAt(i).getMeasuredHeight());
            }
            int height = max * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int h = getHeight() / VISIBLE_ITEMS;
        int top = h * (VISIBLE_ITEMS / 2);
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + h, getWidth(), top + h, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || itemsCount() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                offset = 0;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling && Math.abs(event.getY() - downY) > touchSlop) {
                    scrolling = true;
                    notifyScrolling(true);
                }
                if (scrolling) {
                    offset += event.getY() - lastY;
                    lastY = event.getY();
                    drag();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrolling) {
                    scrolling = false;
                    offset = 0;
                    updateItems();
                    notifyScrolling(false);
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    int delta = (int) (event.getY() / itemHeight()) - VISIBLE_ITEMS / 2;
                    if (delta != 0 && canMove(delta)) {
                        notifyScrolling(true);
                        setCurrentItem(currentItem + delta);
                        notifyScrolling(false);
                    }
                    performClick();
                }
                return true;
        }
        return true;
    }

    /** 拖过半项就换到相邻一项, 到两端 (不循环时) 停住 */
    private void drag() {
        int h = itemHeight();
        while (offset >= h / 2f && canMove(-1)) {
            offset -= h;
            setCurrentItemSilently(currentItem - 1);
        }
        while (offset <= -h / 2f && canMove(1)) {
            offset += h;
            setCurrentItemSilently(currentItem + 1);
        }
        if ((offset > 0 && !canMove(-1)) || (offset < 0 && !canMove(1))) {
            offset = 0;
        }
        updateItems();
    }

    private void setCurrentItemSilently(int index) {
        int count = itemsCount();
        currentItem = cyclic ? (index % count + count) % count : index;
    }

    private void notifyScrolling(boolean started) {
        for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
            if (started) {
                listener.onScrollingStarted(this);
            } else {
                listener.onScrollingFinished(this);
            }
        }
    }
}
