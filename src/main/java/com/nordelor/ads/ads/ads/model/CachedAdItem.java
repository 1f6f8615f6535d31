package com.nordelor.ads.ads.ads.model;

/**
 * A cache entry: its load time (epoch ms) and whether it has been shown.
 */
public class CachedAdItem {

    private long time;
    private boolean shown;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }
}
