package lorrezo.com.unitarycentralchariot.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/** 轮播图: ViewPager + 底部圆点, 可无限循环, 可自动翻页 (触摸时暂停). */
public class ImageCycleViewl extends FrameLayout {

    public static class ImageInfol {
        public Object image;
        public String text;
        public Object value;

        public ImageInfol(Object image, String text, Object value) {
            this.image = image;
            this.text = text;
            this.value = value;
        }
    }

    public interface LoadImageCallBackl {
        ImageView loadAndDisplay(ImageInfol imageInfo);
    }

    private static final int LOOP = 1000; // 循环时每张图重复的次数

    private final ViewPager viewPager;
    private final LinearLayout indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ImageInfol> infos = new ArrayList<ImageInfol>();
    private LoadImageCallBackl callBack;
    private boolean autoCycle;
    private long delayed = 3000;
    private boolean touching;

    private final Runnable cycleRunnable = new Runnable() {
        @Override
        public void run() {
            if (infos.size() > 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            }
            startCycle();
        }
    };

    public ImageCycleViewl(Context context) {
        this(context, null);
    }

    public ImageCycleViewl(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setGravity(Gravity.CENTER);
        int pad = dp(8);
        indicator.setPadding(pad, pad, pad, pad);
        addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    public void setAutoCycle(Boolean autoCycle) {
        this.autoCycle = autoCycle != null && autoCycle;
        startCycle();
    }

    public void setCycleDelayed(long delayed) {
        this.delayed = delayed;
        startCycle();
    }

    public void loadData(List<ImageInfol> list, LoadImageCallBackl callBack) {
        this.callBack = callBack;
        infos.clear();
        if (list != null) {
            infos.addAll(list);
        }
        indicator.removeAllViews();
        if (infos.size() > 1) {
            for (int i = 0; i < infos.size(); i++) {
                View dot = new View(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(7), dp(7));
                lp.leftMargin = lp.rightMargin = dp(3);
                indicator.addView(dot, lp);
            }
        }
        viewPager.setAdapter(new CycleAdapter());
        viewPager.setCurrentItem(infos.size() > 1 ? infos.size() * LOOP / 2 : 0, false);
        selectDot(viewPager.getCurrentItem());
        startCycle();
    }

    private void selectDot(int position) {
        int count = indicator.getChildCount();
        for (int i = 0; i < count; i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position % count ? Color.WHITE : 0x88FFFFFF);
            indicator.getChildAt(i).setBackground(dot);
        }
    }

    private void startCycle() {
        handler.removeCallbacks(cycleRunnable);
        if (autoCycle && !touching && infos.size() > 1 && isAttachedToWindow()) {
            handler.postDelayed(cycleRunnable, delayed);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
            handler.removeCallbacks(cycleRunnable);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            startCycle();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startCycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(cycleRunnable);
        super.onDetachedFromWindow();
    }

    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private class CycleAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return infos.size() > 1 ? infos.size() * LOOP : infos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = callBack == null ? null : callBack.loadAndDisplay(infos.get(position % infos.size()));
            if (imageView == null) {
                imageView = new ImageView(getContext());
            }
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
