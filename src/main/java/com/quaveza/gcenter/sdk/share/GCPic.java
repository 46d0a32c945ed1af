/*
 * An immutable description of a share picture: a background, a type string, the QR code's content
 * with its x, y position and size, a Bitmap, and child images. All values are fixed in the
 * constructor and exposed through getters.
 */
package com.quaveza.gcenter.sdk.share;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * One picture of a share: a background with a QR code (content at x, y, size) and child images.
 */
public class GCPic {
    private final String background;
    private final String type;
    private final int qrX;
    private final int qrY;
    private final int qrSize;
    private final String qrContent;
    private final Bitmap bitmap;
    /**
     * The list is stored and returned exactly as passed, without copying. Changes made to it by
     * the caller or by any reader therefore show up in this picture.
     */
    private final ArrayList<GCChildPic> childrenPics;

    public GCPic(String background, String type, int qrX, int qrY, int qrSize, String qrContent, Bitmap bitmap,
                 ArrayList<GCChildPic> childrenPics) {
        this.background = background;
        this.type = type;
        this.qrX = qrX;
        this.qrY = qrY;
        this.qrSize = qrSize;
        this.qrContent = qrContent;
        this.bitmap = bitmap;
        this.childrenPics = childrenPics;
    }

    public String getBackground() {
        return background;
    }

    public String getType() {
        return type;
    }

    public int getQrX() {
        return qrX;
    }

    public int getQrY() {
        return qrY;
    }

    public int getQrSize() {
        return qrSize;
    }

    public String getQrContent() {
        return qrContent;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public ArrayList<GCChildPic> getChildrenPics() {
        return childrenPics;
    }
}
