package lorrezo.com.unitarycentralchariot.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import lorrezo.com.unitarycentralchariot.R;
import lorrezo.com.unitarycentralchariot.wheelview.OnWheelScrollListener;
import lorrezo.com.unitarycentralchariot.wheelview.WheelView;
import lorrezo.com.unitarycentralchariot.wheelview.adapters.AbstractWheelTextAdapter;

/** 省 / 市 / 区 三个滚轮, 数据来自 res/raw/city.json ([{"n":省,"c":[{"n":市,"a":[区…]}]}]). */
public class CityPicker extends LinearLayout {
    private final JSONArray provinces;
    private final WheelView provinceWheel;
    private final WheelView cityWheel;
    private final WheelView districtWheel;
    private int shownProvince = -1;
    private int shownCity = -1;

    public CityPicker(Context context) {
        this(context, null);
    }

    public CityPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        provinces = load(context);
        provinceWheel = addWheel();
        cityWheel = addWheel();
        districtWheel = addWheel();
        provinceWheel.setViewAdapter(new TextAdapter(context, names(provinces)));
        OnWheelScrollListener listener = new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                update();
            }
        };
        provinceWheel.addScrollingListener(listener);
        cityWheel.addScrollingListener(listener);
        update();
    }

    /** 选中的 "省市区", 直辖市不重复, 如 "广东省广州市天河区"、"北京市东城区" */
    public String getCity_string() {
        String province = name(provinces, provinceWheel.getCurrentItem());
        String city = name(cities(), cityWheel.getCurrentItem());
        String district = districts().optString(districtWheel.getCurrentItem(), "");
        return province + (city.equals(province) ? "" : city) + district;
    }

    private WheelView addWheel() {
        WheelView wheel = new WheelView(getContext());
        addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    /** 省变了重置市, 市变了重置区 */
    private void update() {
        if (provinceWheel.getCurrentItem() != shownProvince) {
            shownProvince = provinceWheel.getCurrentItem();
            cityWheel.setViewAdapter(new TextAdapter(getContext(), names(cities())));
            cityWheel.setCurrentItem(0);
            shownCity = -1;
        }
        if (cityWheel.getCurrentItem() != shownCity) {
            shownCity = cityWheel.getCurrentItem();
            JSONArray districts = districts();
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < districts.length(); i++) {
                list.add(districts.optString(i));
            }
            districtWheel.setViewAdapter(new TextAdapter(getContext(), list));
            districtWheel.setCurrentItem(0);
        }
    }

    private JSONArray cities() {
        JSONObject province = provinces.optJSONObject(provinceWheel.getCurrentItem());
        JSONArray cities = province == null ? null : province.optJSONArray("c");
        return cities == null ? new JSONArray() : cities;
    }

    private JSONArray districts() {
        JSONObject city = cities().optJSONObject(cityWheel.getCurrentItem());
        JSONArray districts = city == null ? null : city.optJSONArray("a");
        return districts == null ? new JSONArray() : districts;
    }

    private static String name(JSONArray array, int index) {
        JSONObject object = array.optJSONObject(index);
        return object == null ? "" : object.optString("n");
    }

    private static List<String> names(JSONArray array) {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < array.length(); i++) {
            list.add(name(array, i));
        }
        return list;
    }

    private static JSONArray load(Context context) {
        try {
            InputStream in = context.getResources().openRawResource(R.raw.city);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return new JSONArray(out.toString("UTF-8"));
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    private static class TextAdapter extends AbstractWheelTextAdapter {
        private final List<String> items;

        TextAdapter(Context context, List<String> items) {
            super(context);
            this.items = items;
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }

        @Override
        public CharSequence getItemText(int index) {
            return items.get(index);
        }
    }
}
