/*
 * Callbacks for when a swipe on the list row at a given position starts and when it ends.
 */
package edu.pelnevex.pulltorefreshswipemenulistview.library.swipemenu.interfaces;

public interface OnSwipeListener {

    void onSwipeStart(int position);

    void onSwipeEnd(int position);
}
