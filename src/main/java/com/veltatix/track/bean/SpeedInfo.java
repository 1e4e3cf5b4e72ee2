package com.veltatix.track.bean;

/**
 * Speed shown on a track clip: the normal speed, the curve speed name (empty for a normal speed)
 * and whether the speed tag is shown.
 */
public class SpeedInfo {
    private double mSpeed = 1.0D;
    private String mSpeedName;
    private boolean mShow;

    public double getSpeed() {
        return mSpeed;
    }

    public void setSpeed(double speed) {
        mSpeed = speed;
    }

    public String getSpeedName() {
        return mSpeedName;
    }

    public void setSpeedName(String speedName) {
        mSpeedName = speedName;
    }

    public boolean isShow() {
        return mShow;
    }

    public void setShow(boolean show) {
        mShow = show;
    }
}
