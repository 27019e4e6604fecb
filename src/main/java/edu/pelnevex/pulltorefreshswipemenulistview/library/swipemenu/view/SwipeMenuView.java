package edu.pelnevex.pulltorefreshswipemenulistview.library.swipemenu.view;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import edu.pelnevex.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenu;
import edu.pelnevex.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenuItem;
import edu.pelnevex.pulltorefreshswipemenulistview.library.swipemenu.interfaces.OnSwipeItemClickListener;

/** The buttons of a SwipeMenu side by side; a tap on one (while the menu is open) reports its index. */
public class SwipeMenuView extends LinearLayout implements View.OnClickListener {
    private final SwipeMenu menu;
    private OnSwipeItemClickListener onSwipeItemClickListener;
    private int position;

    public SwipeMenuView(SwipeMenu menu) {
        super(menu.getContext());
        this.menu = menu;
        setOrientation(HORIZONTAL);
        for (SwipeMenuItem item : menu.getMenuItems()) {
            LinearLayout button = new LinearLayout(getContext());
            button.setGravity(Gravity.CENTER);
            button.setBackground(item.getBackground());
            button.setOnClickListener(this);
            if (item.getIcon() != null) {
                ImageView icon = new ImageView(getContext());
                icon.setImageDrawable(item.getIcon());
                button.addView(icon);
            }
            addView(button, new LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void onClick(View v) {
        boolean open = getParent() instanceof SwipeMenuLayout && ((SwipeMenuLayout) getParent()).isOpen();
        if (onSwipeItemClickListener != null && open) {
            onSwipeItemClickListener.onItemClick(this, menu, indexOfChild(v));
        }
    }

    public SwipeMenu getSwipeMenu() {
        return menu;
    }

    public void setOnSwipeItemClickListener(OnSwipeItemClickListener listener) {
        this.onSwipeItemClickListener = listener;
    }

    /** The adapter position of the row this menu belongs to. */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
