/*
 * Single-method hook that is handed a SwipeMenu so it can build up that menu's contents.
 */
package edu.pelnevex.pulltorefreshswipemenulistview.library.swipemenu.interfaces;

import edu.pelnevex.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenu;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
