package edu.pelnevex.pulltorefreshswipemenulistview.library.swipemenu.view;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

/**
 * A list row: the adapter's content view with a SwipeMenuView to its right, outside the row.
 * onSwipe (fed by the list with its own MotionEvents) slides both left by up to the menu width;
 * on release the menu opens if it is more than half out, otherwise it closes.
 */
public class SwipeMenuLayout extends FrameLayout {
    private static final int ANIMATION_MILLIS = 200;

    private View contentView;
    private final SwipeMenuView menuView;
    private final int touchSlop;
    private int offset; // how far the content is pushed left, 0..menu width
    private boolean open;
    private float downX;
    private int downOffset;
    private ValueAnimator animator;

    public SwipeMenuLayout(View contentView, SwipeMenuView menuView) {
        super(menuView.getContext());
        this.menuView = menuView;
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        addView(menuView);
        setContentView(contentView);
    }

    public View getContentView() {
        return contentView;
    }

    public void setContentView(View view) {
        if (contentView != null) {
            removeView(contentView);
        }
        contentView = view;
        addView(view, 0);
        setOffset(offset);
    }

    public SwipeMenuView getMenuView() {
        return menuView;
    }

    public int getMenuWidth() {
        return menuView.getMeasuredWidth();
    }

    public int getPosition() {
        return menuView.getPosition();
    }

    public void setPosition(int position) {
        menuView.setPosition(position);
    }

    public boolean isOpen() {
        return open;
    }

    /** Follows a swipe; ev is in any fixed coordinate frame (only x differences count). */
    public void onSwipe(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopAnimation();
                downX = ev.getX();
                downOffset = offset;
                break;
            case MotionEvent.ACTION_MOVE:
                setOffset((int) (downOffset + downX - ev.getX()));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean moved = Math.abs(downX - ev.getX()) > touchSlop;
                if (moved && offset > getMenuWidth() / 2) {
                    smoothOpenMenu();
                } else {
                    smoothCloseMenu();
                }
                break;
        }
    }

    public void smoothOpenMenu() {
        open = getMenuWidth() > 0;
        animateTo(open ? getMenuWidth() : 0);
    }

    public void smoothCloseMenu() {
        open = false;
        animateTo(0);
    }

    /** Closes at once (a recycled row). */
    public void closeMenu() {
        stopAnimation();
        open = false;
        setOffset(0);
    }

    private void animateTo(int target) {
        stopAnimation();
        if (offset == target) {
            return;
        }
        animator = ValueAnimator.ofInt(offset, target).setDuration(ANIMATION_MILLIS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private void setOffset(int offset) {
        this.offset = Math.max(0, Math.min(offset, getMenuWidth()));
        contentView.setTranslationX(-this.offset);
        menuView.setTranslationX(-this.offset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        int childHeight = getChildMeasureSpec(heightMeasureSpec, 0, lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            contentView.measure(widthMeasureSpec, childHeight);
        } else {
            contentView.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), childHeight);
        }
        int width = contentView.getMeasuredWidth();
        int height = contentView.getMeasuredHeight();
        menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = getMeasuredWidth();
        contentView.layout(0, 0, width, getMeasuredHeight());
        menuView.layout(width, 0, width + menuView.getMeasuredWidth(), getMeasuredHeight());
        setOffset(open && animator == null ? getMenuWidth() : offset);
    }
}
