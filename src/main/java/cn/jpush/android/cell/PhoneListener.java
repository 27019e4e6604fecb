package cn.jpush.android.cell;

import android.telephony.PhoneStateListener;

/** Keeps CellInfoCollector's signal strength (ASU) of the serving cell up to date. */
final class PhoneListener extends PhoneStateListener {
    private final CellInfoCollector collector;

    PhoneListener(CellInfoCollector collector) {
        this.collector = collector;
    }

    @Override
    public void onSignalStrengthChanged(int asu) {
        collector.signalStrength = asu;
    }
}
