package lorrezo.com.unitarycentralchariot.wheelview;

/**
 * Supplies wheel items as strings, by index below getItemsCount.
 */
public interface WheelAdapter {
    /**
     * @return the items count
     */
    int getItemsCount();

    /**
     * @param index the item index
     */
    String getItem(int index);

    /**
     * @return the maximum length of item string
     */
    int getMaximumLength();
}
