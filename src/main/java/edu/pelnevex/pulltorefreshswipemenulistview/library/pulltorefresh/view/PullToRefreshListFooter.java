package edu.pelnevex.pulltorefreshswipemenulistview.library.pulltorefresh.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The load-more footer of PullToRefreshSwipeMenuListView, built in code: a hint (with a spinner while
 * loading). A pull up raises it by a bottom margin. The idle hint is "查看更多" unless setNormalHint
 * replaced it (PullToRefreshSwipeMenuListView.setTextxlist).
 */
public class PullToRefreshListFooter extends LinearLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_LOADING = 2;

    private static final String HINT_READY = "松开载入更多";
    private static final String HINT_LOADING = "正在加载...";

    private final LinearLayout content;
    private final ProgressBar progressBar;
    private final TextView hintView;
    private String normalHint = "查看更多";
    private int state = STATE_NORMAL;

    public PullToRefreshListFooter(Context context) {
        super(context);
        setOrientation(VERTICAL);
        content = new LinearLayout(context);
        content.setOrientation(HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        int padding = dp(10);
        content.setPadding(padding, padding, padding, padding);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(View.GONE);
        content.addView(progressBar, new LayoutParams(dp(24), dp(24)));
        hintView = new TextView(context);
        hintView.setText(normalHint);
        hintView.setTextColor(Color.GRAY);
        LayoutParams hintParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        hintParams.leftMargin = dp(6);
        content.addView(hintView, hintParams);
    }

    public void setState(int state) {
        progressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        switch (state) {
            case STATE_READY:
                hintView.setText(HINT_READY);
                break;
            case STATE_LOADING:
                hintView.setText(HINT_LOADING);
                break;
            default:
                hintView.setText(normalHint);
                break;
        }
        this.state = state;
    }

    public int getState() {
        return state;
    }

    /** The idle hint, e.g. "没有更多数据了". */
    public void setNormalHint(String hint) {
        normalHint = hint == null ? "" : hint;
        if (state == STATE_NORMAL) {
            hintView.setText(normalHint);
        }
    }

    public CharSequence getHintText() {
        return hintView.getText();
    }

    public void setBottomMargin(int height) {
        LayoutParams lp = (LayoutParams) content.getLayoutParams();
        lp.bottomMargin = Math.max(0, height);
        content.setLayoutParams(lp);
    }

    public int getBottomMargin() {
        return ((LayoutParams) content.getLayoutParams()).bottomMargin;
    }

    /** Collapses the footer (pull load disabled). */
    public void hide() {
        content.setVisibility(View.GONE);
    }

    public void show() {
        content.setVisibility(View.VISIBLE);
    }

    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
