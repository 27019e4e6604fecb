/*
 * Callback from a swipe menu view when one of its items is tapped; it passes the view, its menu
 * and the index of the tapped item.
 */
package edu.pelnevex.pulltorefreshswipemenulistview.library.swipemenu.interfaces;

import edu.pelnevex.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenu;
import edu.pelnevex.pulltorefreshswipemenulistview.library.swipemenu.view.SwipeMenuView;

public interface OnSwipeItemClickListener {
    public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index);
}
