package edu.pelnevex.pulltorefreshswipemenulistview.library.util;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import edu.pelnevex.pulltorefreshswipemenulistview.library.swipemenu.interfaces.OnSwipeListener;
import edu.pelnevex.pulltorefreshswipemenulistview.library.swipemenu.view.SwipeMenuLayout;

/**
 * The touch handling of a list whose rows are SwipeMenuLayouts, shared by the lists that show swipe menus.
 * A horizontal drag on a row moves it; a touch elsewhere closes an open menu; everything else goes on to
 * the list's own ListView.dispatchTouchEvent (the SuperDispatcher). The list calls dispatchTouchEvent from
 * its own dispatchTouchEvent and reset() when its adapter changes.
 */
public class SwipeMenuTouchHelper {

    /** Calls the list's super.dispatchTouchEvent (ListView's). */
    public interface SuperDispatcher {
        boolean superDispatchTouchEvent(MotionEvent ev);
    }

    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_X = 1;
    private static final int TOUCH_Y = 2;
    private static final int TOUCH_CLOSING = 3;

    private final ListView list;
    private final SuperDispatcher dispatcher;
    private final int touchSlop;
    private OnSwipeListener onSwipeListener;
    private SwipeMenuLayout touchView;
    private SwipeMenuLayout openView;
    private int touchState;
    private float downX;
    private float downY;

    public SwipeMenuTouchHelper(ListView list, SuperDispatcher dispatcher) {
        this.list = list;
        this.dispatcher = dispatcher;
        touchSlop = ViewConfiguration.get(list.getContext()).getScaledTouchSlop();
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        this.onSwipeListener = listener;
    }

    /** Forgets the touched and the open row (the adapter changed). */
    public void reset() {
        openView = null;
        touchView = null;
        touchState = TOUCH_NONE;
    }

    /** Whether a row is being dragged sideways now. */
    public boolean isSwiping() {
        return touchState == TOUCH_X;
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                touchState = TOUCH_NONE;
                View row = list.getChildAt(list.pointToPosition((int) downX, (int) downY) - list.getFirstVisiblePosition());
                touchView = row instanceof SwipeMenuLayout ? (SwipeMenuLayout) row : null;
                if (openView != null && openView.isOpen()) {
                    boolean onMenu = touchView == openView && downX - openView.getLeft() >= openView.getWidth() - openView.getMenuWidth();
                    if (touchView != openView) {
                        // a touch outside the open row only closes the menu
                        openView.smoothCloseMenu();
                        openView = null;
                        touchState = TOUCH_CLOSING;
                        return true;
                    } else if (!onMenu) {
                        // on the open row's content: drag it, or close it with a tap
                        startSwipe();
                        touchView.onSwipe(ev);
                        return true;
                    }
                }
                if (touchView != null) {
                    touchView.onSwipe(ev);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchState == TOUCH_NONE && touchView != null) {
                    float dx = Math.abs(ev.getX() - downX);
                    float dy = Math.abs(ev.getY() - downY);
                    if (dy > touchSlop && dy >= dx) {
                        touchState = TOUCH_Y;
                    } else if (dx > touchSlop) {
                        startSwipe();
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        dispatcher.superDispatchTouchEvent(cancel);
                        cancel.recycle();
                        if (list.getParent() != null) {
                            list.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                }
                if (touchState == TOUCH_X) {
                    touchView.onSwipe(ev);
                    return true;
                }
                if (touchState == TOUCH_CLOSING) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int state = touchState;
                touchState = TOUCH_NONE;
                if (state == TOUCH_X) {
                    touchView.onSwipe(ev);
                    openView = touchView.isOpen() ? touchView : null;
                    if (onSwipeListener != null) {
                        onSwipeListener.onSwipeEnd(touchView.getPosition());
                    }
                    return true;
                }
                if (state == TOUCH_CLOSING) {
                    return true;
                }
                break;
        }
        return dispatcher.superDispatchTouchEvent(ev);
    }

    private void startSwipe() {
        touchState = TOUCH_X;
        if (onSwipeListener != null) {
            onSwipeListener.onSwipeStart(touchView.getPosition());
        }
    }
}
