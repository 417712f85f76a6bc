package com.gardenia.ulity;

/**
 * One point of a chart series: x is the elapsed time in seconds, y the value drawn at that time
 * (distance, speed times 10, pace in seconds, heart rate or altitude).
 */
public class XY_chart_dataset {

    private int x;
    private int y;

    public XY_chart_dataset(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
