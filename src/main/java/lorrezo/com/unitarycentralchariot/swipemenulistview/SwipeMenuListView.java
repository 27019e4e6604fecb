package lorrezo.com.unitarycentralchariot.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

import edu.pelnevex.pulltorefreshswipemenulistview.library.swipemenu.adapter.SwipeMenuAdapter;
import edu.pelnevex.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenu;
import edu.pelnevex.pulltorefreshswipemenulistview.library.swipemenu.interfaces.SwipeMenuCreator;
import edu.pelnevex.pulltorefreshswipemenulistview.library.util.SwipeMenuTouchHelper;

/**
 * ListView whose rows slide left to show a menu (built by the SwipeMenuCreator).
 * A horizontal drag on a row moves it; a touch elsewhere closes an open menu; a tap on a menu item calls
 * OnMenuItemClickListener, and the menu then closes unless the listener returns true.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private final SwipeMenuTouchHelper touchHelper;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private SwipeMenuAdapter swipeMenuAdapter;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchHelper = new SwipeMenuTouchHelper(this, new SwipeMenuTouchHelper.SuperDispatcher() {
            @Override
            public boolean superDispatchTouchEvent(MotionEvent ev) {
                return SwipeMenuListView.super.dispatchTouchEvent(ev);
            }
        });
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

    @Override
    public void setAdapter(ListAdapter adapter) {
        swipeMenuAdapter = adapter == null ? null : new SwipeMenuAdapter(getContext(), adapter) {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                return onMenuItemClickListener != null && onMenuItemClickListener.onMenuItemClick(position, menu, index);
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

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return touchHelper.dispatchTouchEvent(ev);
    }
}
