package edu.pelnevex.pulltorefreshswipemenulistview.library.pulltorefresh.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The pull-down header of PullToRefreshSwipeMenuListView, built in code: an arrow (or a spinner while
 * refreshing), a hint and the last refresh time. The height of its container follows the pull; the
 * content is CONTENT_HEIGHT_DP high and stays at the bottom of the visible part.
 */
public class PullToRefreshListHeader extends LinearLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_REFRESHING = 2;

    private static final int CONTENT_HEIGHT_DP = 60;
    private static final String HINT_NORMAL = "下拉刷新";
    private static final String HINT_READY = "松开刷新数据";
    private static final String HINT_LOADING = "正在加载...";
    private static final String TIME_LABEL = "最近更新：";

    private final LinearLayout container;
    private final LinearLayout content;
    private final ImageView arrow;
    private final ProgressBar progressBar;
    private final TextView hintView;
    private final TextView timeView;
    private final int contentHeight;
    private int state = STATE_NORMAL;

    public PullToRefreshListHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        contentHeight = dp(CONTENT_HEIGHT_DP);
        container = new LinearLayout(context);
        container.setGravity(Gravity.BOTTOM);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

        content = new LinearLayout(context);
        content.setOrientation(HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        container.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, contentHeight));

        arrow = new ImageView(context);
        arrow.setImageResource(android.R.drawable.arrow_down_float);
        content.addView(arrow, new LayoutParams(dp(30), dp(30)));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(View.GONE);
        content.addView(progressBar, new LayoutParams(dp(30), dp(30)));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER);
        LayoutParams textsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textsParams.leftMargin = dp(10);
        content.addView(texts, textsParams);
        hintView = new TextView(context);
        hintView.setText(HINT_NORMAL);
        hintView.setTextColor(Color.GRAY);
        texts.addView(hintView);
        timeView = new TextView(context);
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        timeView.setTextColor(Color.GRAY);
        timeView.setVisibility(View.GONE);
        texts.addView(timeView);
    }

    public void setState(int state) {
        if (state == this.state) {
            return;
        }
        arrow.setVisibility(state == STATE_REFRESHING ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
        switch (state) {
            case STATE_READY:
                arrow.setImageResource(android.R.drawable.arrow_up_float);
                hintView.setText(HINT_READY);
                break;
            case STATE_REFRESHING:
                hintView.setText(HINT_LOADING);
                break;
            default:
                arrow.setImageResource(android.R.drawable.arrow_down_float);
                hintView.setText(HINT_NORMAL);
                break;
        }
        this.state = state;
    }

    public int getState() {
        return state;
    }

    /** Shows "最近更新：time" under the hint; an empty time hides it. */
    public void setRefreshTime(String time) {
        boolean empty = time == null || time.length() == 0;
        timeView.setText(empty ? "" : TIME_LABEL + time);
        timeView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    public CharSequence getHintText() {
        return hintView.getText();
    }

    public CharSequence getRefreshTimeText() {
        return timeView.getText();
    }

    /** The height at which a release starts a refresh (the content's height). */
    public int getContentHeight() {
        return contentHeight;
    }

    /** Hides or shows the content (pull refresh disabled or enabled). */
    public void setContentVisible(boolean visible) {
        content.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setVisibleHeight(int height) {
        LayoutParams lp = (LayoutParams) container.getLayoutParams();
        lp.height = Math.max(0, height);
        container.setLayoutParams(lp);
    }

    public int getVisibleHeight() {
        return container.getLayoutParams().height;
    }

    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
