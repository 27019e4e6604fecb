package lorrezo.com.unitarycentralchariot.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 嵌套在 ScrollView 里的 ListView / GridView 按内容算出高度
 */
public final class Utility {

    private Utility() {
    }

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int widthSpec = widthSpec(listView.getWidth() - listView.getPaddingLeft() - listView.getPaddingRight());
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        int dividers = listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        setHeight(listView, totalHeight + dividers + listView.getPaddingTop() + listView.getPaddingBottom());
    }

    public static void setGridViewHeightBasedOnChildren(GridView gridView) {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null) {
            return;
        }
        int columns = gridView.getNumColumns();
        if (columns <= 0) {
            //还没有布局过，列数未知，先测量一次
            int width = gridView.getWidth() > 0 ? gridView.getWidth()
                    : gridView.getResources().getDisplayMetrics().widthPixels;
            gridView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            columns = Math.max(gridView.getNumColumns(), 1);
        }
        int columnWidth = gridView.getColumnWidth();
        int widthSpec = widthSpec(columnWidth);
        int count = adapter.getCount();
        int totalHeight = 0;
        int rows = 0;
        for (int i = 0; i < count; i += columns) {
            //每行取最高的一项
            int rowHeight = 0;
            for (int j = i; j < Math.min(i + columns, count); j++) {
                View item = adapter.getView(j, null, gridView);
                item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                rowHeight = Math.max(rowHeight, item.getMeasuredHeight());
            }
            totalHeight += rowHeight;
            rows++;
        }
        int spacing = gridView.getVerticalSpacing() * Math.max(rows - 1, 0);
        setHeight(gridView, totalHeight + spacing + gridView.getPaddingTop() + gridView.getPaddingBottom());
    }

    private static int widthSpec(int width) {
        if (width > 0) {
            return View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
        }
        return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    private static void setHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            params.height = height;
        }
        view.setLayoutParams(params);
    }
}
