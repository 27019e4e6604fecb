package edu.pelnevex.pulltorefreshswipemenulistview.library.pulltorefresh.interfaces;

import android.view.View;
import android.widget.AbsListView;

/**
 * you can listen ListView.OnScrollListener or this one. it will invoke onXScrolling when header/footer scroll back.
 */
public interface OnXScrollListener extends AbsListView.OnScrollListener {

    /**
     * This is added to the inherited AbsListView scroll callbacks, so implementers must also
     * supply onScrollStateChanged and onScroll.
     */
    public void onXScrolling(View view);

}
