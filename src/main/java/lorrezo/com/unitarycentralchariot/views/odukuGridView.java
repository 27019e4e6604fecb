/*
 * A GridView that, when hasScrollBar is true, measures itself at the full height of all its rows
 * instead of the height its parent offers, so every item shows at once.
 */
package lorrezo.com.unitarycentralchariot.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class odukuGridView extends GridView {
    public boolean hasScrollBar = true;


    public odukuGridView(Context context) {
        this(context, null);
    }

    public odukuGridView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }
    public odukuGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

   @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //如果hasScrollBar为true,则gridview将全部显示
        if (hasScrollBar) {
            // MeasureSpec keeps its mode in the top two bits, so Integer.MAX_VALUE >> 2 is the
            // largest size that fits; AT_MOST lets the grid take just the height its rows need.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

   @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

}
