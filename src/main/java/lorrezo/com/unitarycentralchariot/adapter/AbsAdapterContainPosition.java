package lorrezo.com.unitarycentralchariot.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用的单布局适配器，bindResponse 里带 position（购物车删除、修改数量用）
 * 保存的是调用者传进来的 list 本身，改了 list 之后 notifyDataSetChanged 即可
 */
public abstract class AbsAdapterContainPosition<T> extends BaseAdapter {

    protected Context context;
    protected int layoutId;
    protected List<T> data;
    private final LayoutInflater inflater;

    public AbsAdapterContainPosition(Context context, int layoutId, List<T> data) {
        this.context = context;
        this.layoutId = layoutId;
        this.data = data;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        Object tag = convertView == null ? null : convertView.getTag();
        ViewHolder holder;
        if (tag instanceof AbsAdapterContainPosition<?>.ViewHolder) {
            holder = (ViewHolder) tag;
        } else {
            convertView = inflater.inflate(layoutId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        bindResponse(holder, getItem(position), position);
        return convertView;
    }

    /** 把一条数据显示到 item 上，带上它的位置 */
    public abstract void bindResponse(ViewHolder holder, T data, int position);

    public class ViewHolder {
        private final View itemView;
        private final SparseArray<View> views = new SparseArray<>();

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /** 按 id 找控件（找过的缓存起来） */
        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return (V) view;
        }
    }
}
