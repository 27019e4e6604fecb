/*
 * Supplies a wheel's item count, a view for each index that may reuse convertView, an empty item
 * view, and registration of data set observers.
 */
package lorrezo.com.unitarycentralchariot.wheelview.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
    /**
     *
     * @return the items count
     */
    int getItemsCount();

    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * @return the view
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
