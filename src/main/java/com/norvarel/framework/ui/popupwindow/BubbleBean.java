package com.norvarel.framework.ui.popupwindow;

/**
 * Shape of a bubble: corner radius in px; the side that carries the arrow (1 left, 2 top, 3 right,
 * 4 bottom, anything else none); where along that side it sits (arrowIndex 0 from the start, 1
 * centred, 2 from the end) and its distance in dp from that end.
 */
public class BubbleBean {
    private int roundCorner;
    private int arrowPosition;
    private int arrowIndex;
    private int arrowMargin;

    public int getRoundCorner() {
        return roundCorner;
    }

    public void setRoundCorner(int roundCorner) {
        this.roundCorner = roundCorner;
    }

    public int getArrowPosition() {
        return arrowPosition;
    }

    public void setArrowPosition(int arrowPosition) {
        this.arrowPosition = arrowPosition;
    }

    public int getArrowIndex() {
        return arrowIndex;
    }

    public void setArrowIndex(int arrowIndex) {
        this.arrowIndex = arrowIndex;
    }

    public int getArrowMargin() {
        return arrowMargin;
    }

    public void setArrowMargin(int arrowMargin) {
        this.arrowMargin = arrowMargin;
    }
}
