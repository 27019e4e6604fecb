/*
 * Callbacks that a pull-to-refresh list fires for a top pull-refresh and for a bottom load-more.
 */
package edu.pelnevex.pulltorefreshswipemenulistview.library.pulltorefresh.interfaces;

public interface IXListViewListener {

    /**
     * 顶部左拉取一次
     */
    public void onRefresh();

    /**
     * 底部右拉执行一次
     */
    public void onLoadMore();

}
