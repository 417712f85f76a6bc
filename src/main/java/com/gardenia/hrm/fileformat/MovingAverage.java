/*
 * Smooths a stream of samples: add clamps each negative sample to 0 and returns a running average,
 * and getAverage repeats the last result. The result passes through a warm-up before it becomes
 * the plain mean of the last num samples.
 */
package com.gardenia.hrm.fileformat;

import java.util.ArrayList;

public class MovingAverage {
    private double average;
    private int counter = 0;
    private int average_number;
    private double temp_total;

    private ArrayList<Double> numberline;

    /**
     * num is the window size; numberline keeps the raw samples in arrival order.
     */
    public MovingAverage(int num) {
        //初始化參數,num 取幾點即時平均
        average_number = num;
        temp_total = 0;

        numberline = new ArrayList<Double>();
    }

    /**
     * With num 10 and every sample 10: calls 1 to 6 store the sample without adding it to
     * temp_total and return 0; calls 7, 8 and 9 return 10/7, 20/8 and 30/9; call 10 returns 40/10
     * = 4; from call 11 on the result is 10.
     */
    public double add(double tempnumber) {
        //將即時填入的值放入陣列中,並計算即時平均值

        if (tempnumber < 0) tempnumber = 0;

        if (counter < 6) {//前六次不計算,回傳0
            this.counter++;

            temp_total += 0;

            numberline.add(tempnumber);

            return 0;
        } else if (counter < average_number - 1) {
            this.counter++;

            temp_total += tempnumber;

            average = temp_total / counter;

            numberline.add(tempnumber);

            if (average < 0) average = 0;

            return average;

        } else if (counter == average_number - 1) {//第N次,除以N
            this.counter++;

            temp_total += tempnumber;

            average = temp_total / average_number;

            numberline.add(tempnumber);

            if (average < 0) average = 0;

            return average;

        } else {//N次以後,取最近N點平均
            numberline.add(tempnumber);

            double tempA = 0;
            // After the add the list holds num + 1 samples, so starting at index 1 skips the
            // oldest and sums exactly the newest num.
            for (int y = 1; y < numberline.size(); y++) {
                tempA += numberline.get(y);
            }

            average = tempA / average_number;

            // Dropping the oldest brings the list back to num samples for the next call.
            numberline.remove(0);

            if (average < 0) average = 0;

            return average;
        }

    }

    /**
     * Returns 0 before the seventh add, since the field starts at 0.
     */
    public double getAverage() {

        if (average < 0) average = 0;

        return average;

    }
}
