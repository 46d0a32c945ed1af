package com.quaveza.gcenter.sdk.share;

/**
 * A child image of a share picture, at x, y with size w, h, or centred.
 */
public class GCChildPic {
    private final String picUrl;
    private final int x;
    private final int y;
    private final int w;
    private final int h;
    private final boolean center;

    public GCChildPic(String picUrl, int x, int y, int w, int h, boolean center) {
        this.picUrl = picUrl;
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
        this.center = center;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getW() {
        return w;
    }

    public int getH() {
        return h;
    }

    public boolean isCenter() {
        return center;
    }
}
