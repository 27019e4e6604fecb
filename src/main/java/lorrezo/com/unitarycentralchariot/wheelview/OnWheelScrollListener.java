package lorrezo.com.unitarycentralchariot.wheelview;

/**
 * Callbacks for the start and the end of a wheel's scrolling.
 */
public interface OnWheelScrollListener {
    /**
     *
     * @param wheel the wheel view
     */
    void onScrollingStarted(WheelView wheel);

    /**
     *
     * @param wheel the wheel view
     */
    void onScrollingFinished(WheelView wheel);
}
