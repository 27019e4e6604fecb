/*
 * Callback reporting a WheelView value change from oldValue to newValue.
 */
package lorrezo.com.unitarycentralchariot.wheelview;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
