package lorrezo.com.unitarycentralchariot.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 通用的单布局适配器，bindResponse 里带 position（购物车删除、修改数量用）
 */
public abstract class AbsAdapterContainPosition<T> extends AbsAdapter<T> {

    private int position;

    public AbsAdapterContainPosition(Context context, int layoutId, List<T> data) {
        super(context, layoutId, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        this.position = position;
        return super.getView(position, convertView, parent);
    }

    @Override
    public void bindResponse(ViewHolder holder, T data) {
        bindResponse(holder, data, position);
    }

    /** 把一条数据显示到 item 上，带上它的位置 */
    public abstract void bindResponse(ViewHolder holder, T data, int position);
}
