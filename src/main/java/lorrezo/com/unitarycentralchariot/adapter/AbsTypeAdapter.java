package lorrezo.com.unitarycentralchariot.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 多布局适配器：layoutIds[type] 是类型 type 的布局，类型由 setViewType 决定
 */
public abstract class AbsTypeAdapter<T> extends BaseAdapter {

    protected Context context;
    protected int[] layoutIds;
    protected List<T> data;
    private final LayoutInflater inflater;

    public AbsTypeAdapter(Context context, int[] layoutIds, List<T> data) {
        this.context = context;
        this.layoutIds = layoutIds;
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
    public int getViewTypeCount() {
        return layoutIds.length;
    }

    @Override
    public int getItemViewType(int position) {
        return setViewType(position, getItem(position));
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        Object tag = convertView == null ? null : convertView.getTag();
        ViewHolder holder = tag instanceof AbsTypeAdapter<?>.ViewHolder ? (ViewHolder) tag : null;
        //类型变了（比如倒计时结束）就重新加载布局
        if (holder == null || holder.type != type) {
            convertView = inflater.inflate(layoutIds[type], parent, false);
            holder = new ViewHolder(convertView, type);
            convertView.setTag(holder);
        }
        bindResponse(holder, getItem(position), type);
        return convertView;
    }

    /** 返回这条数据的布局类型（0 .. layoutIds.length-1） */
    public abstract int setViewType(int position, T data);

    /** 把一条数据显示到对应类型的 item 上 */
    public abstract void bindResponse(ViewHolder holder, T data, int type);

    public class ViewHolder {
        private final View itemView;
        private final int type;
        private final SparseArray<View> views = new SparseArray<>();

        public ViewHolder(View itemView, int type) {
            this.itemView = itemView;
            this.type = type;
        }

        /** 按 id 找控件（找过的缓存起来），返回值不用强转 */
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
