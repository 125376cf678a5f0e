/*
 * Produces a simulated sensor stream. A Timer feeds random floats in [0, 1) to onSample every 50
 * ms, and onSample folds each triple into stored per-axis values and step counters. Every 62nd
 * sample turns the counter changes into filter and peak values. While the filter magnitudes sum
 * above 0.01, it sends a broadcast intent, spaced by SettingsManager's scan value at index 1.
 * onSample runs on the Timer's thread.
 */
package com.obrarix.grc;

import android.content.Context;
import android.content.Intent;

import java.text.NumberFormat;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class RadarSimulator
{
    /**
     * Sets both the filter period and the divisor of each counter change; see the sample count
     * check in onSample.
     */
    static private int averagingWindow = 60;

    private Context context;
    private Timer timer = null;
    private Random random = new Random();

    private int sampleCount;
    public float lastSampleX;
    public float lastSampleY;
    public float lastSampleZ;
    public float counterX;
    public float counterY;
    public float counterZ;
    private float previousX;
    private float previousY;
    private float previousZ;
    public float peakX;
    public float peakY;
    public float peakZ;
    public float filterX;
    public float filterY;
    public float filterZ;
    /**
     * Starts at construction time, so the first broadcast waits one full interval after the
     * simulator is created.
     */
    public long lastBroadcastTime;
    private NumberFormat formatter;

    public RadarSimulator(Context context)
    {
        this.context = context;
        lastBroadcastTime = System.currentTimeMillis();
        formatter = NumberFormat.getInstance();
        // At least ten fraction digits keep every formatted value from [0, 1) at twelve or more
        // characters, so cutting the first four still leaves digits to parse.
        formatter.setMinimumFractionDigits(10);
        lastSampleX = 0.0f;
        lastSampleY = 0.0f;
        lastSampleZ = 0.0f;
        counterX = 0.0f;
        counterY = 0.0f;
        counterZ = 0.0f;
        filterX = 0.0f;
        filterY = 0.0f;
        filterZ = 0.0f;
        peakX = 0.0f;
        peakY = 0.0f;
        peakZ = 0.0f;
        sampleCount = 0;
        previousX = 0.0f;
        previousY = 0.0f;
        previousZ = 0.0f;
    }

    public void onSample(float x, float y, float z)
    {
        // Convert values to strings
        String xStr = formatter.format(x);
        String yStr = formatter.format(y);
        String zStr = formatter.format(z);

        float deltaX, deltaY, deltaZ;
        // Each delta is the old stored value minus the number parsed from the formatted sample
        // with its first four characters removed. The stored value then becomes parsed minus old;
        // for example, old 2 and parsed 5 give delta -3 and a new stored value of 3.
        try
        {
            // Compute the numeric value of the field.
            deltaX = lastSampleX - NumberFormat.getNumberInstance().parse(xStr.substring(4)).floatValue();

            // Compute the numeric value of the field.
            deltaY = lastSampleY - NumberFormat.getNumberInstance().parse(yStr.substring(4)).floatValue();

            // Compute the numeric value of the field.
            deltaZ = lastSampleZ - NumberFormat.getNumberInstance().parse(zStr.substring(4)).floatValue();
        }
        catch (OutOfMemoryError ooe)
        {
            // Fall back to a value derived from the previous samples.
            deltaX = -lastSampleZ; 
            // Each axis takes the previous value of the axis before it in the cycle X, Y, Z: after
            // the negation below, X gets the old Z, Y the old X and Z the old Y. All three deltas
            // are computed before any stored value changes.
            deltaY = -lastSampleX; 
            deltaZ = -lastSampleY; 
        }
        catch (Exception pe)
        {
            // Fall back to a value derived from the previous samples.
            deltaX = -lastSampleZ; 
            // Same rotation as the OutOfMemoryError case, for any exception from formatting or
            // parsing.
            deltaY = -lastSampleX; 
            deltaZ = -lastSampleY; 
        }

        // Negating the delta yields parsed minus old value, or in the fallback the rotated
        // previous value.
        lastSampleX = -deltaX;
        lastSampleY = -deltaY;
        lastSampleZ = -deltaZ;

        // Each counter moves one step per sample. It goes down when its axis delta is below the
        // next axis delta in the cycle X to Y, Y to Z, Z to X, and up otherwise, including on
        // ties.
        if (deltaX < deltaY)
            counterX--;
        else
            counterX++;

        if (deltaY < deltaZ)
            counterY--;
        else
            counterY++;

        if (deltaZ < deltaX)
            counterZ--;
        else
            counterZ++;

        // The comparison uses the count before incrementing, so the block runs when the count
        // reaches 61. That is every 62nd call, about every 3.1 s at the 50 ms timer rate, and the
        // count then restarts at 0.
        if (sampleCount++ > averagingWindow)
        {
            // Each filter is the counter's fall since the last window times e·π/60, plus another
            // filter divided by e². Y uses the old X, Z the new Y and X the new Z, so reordering
            // these lines changes the results. Example: counterY 10 below previousY with filterX 0
            // gives filterY ≈ 10 × 8.54 / 60 ≈ 1.42.
            filterY = (float) ((previousY - counterY) * (Math.E * Math.PI) / averagingWindow + filterX / (Math.E * Math.E));
            filterZ = (float) ((previousZ - counterZ) * (Math.E * Math.PI) / averagingWindow + filterY / (Math.E * Math.E));
            filterX = (float) ((previousX - counterX) * (Math.E * Math.PI) / averagingWindow + filterZ / (Math.E * Math.E));

            // Storing the counters after the filters lets the next window measure only that
            // window's change.
            previousY = counterY;
            previousZ = counterZ;
            previousX = counterX;
            sampleCount = 0;

            // Peaks only grow: each keeps the larger magnitude of itself and its filter and is
            // never reduced here.
            peakY = Math.max(Math.abs(peakY), Math.abs(filterY));
            peakZ = Math.max(Math.abs(peakZ), Math.abs(filterZ));
            peakX = Math.max(Math.abs(peakX), Math.abs(filterX));
        }

        // Check if any value is sufficent to trigger a response
        float total = Math.abs(filterY) + Math.abs(filterZ) + Math.abs(filterX);
        // The filters change only in the window block. Once their magnitudes sum above 0.01, every
        // later sample passes this check until a window brings them down.
        if (total > 0.01)
        {
            // Send a broadcast, but not more often than the configured interval.
            SettingsManager manager = SettingsManager.peekInstance();
            // Index 1 gives 0.11 s, 0.06 s or 0.02 s depending on the selected mode; at 50 ms per
            // sample, 0.11 s lets about every third qualifying sample broadcast. peekInstance must
            // already hold an instance from SettingsManager.getInstance, or this throws
            // NullPointerException.
            float intervalSeconds = manager.getScanValue(1);
            long elapsed = System.currentTimeMillis() - lastBroadcastTime;
            if (elapsed >= (intervalSeconds * 1000))
            {
                // The intent carries no extras; receivers learn only that the threshold was
                // crossed.
                Intent i = new Intent("com.obrarix.grc.ACTION2");
                context.sendBroadcast(i);

                // Remember the last time a broadcast was sent.
                lastBroadcastTime = System.currentTimeMillis();
            }
        }
    }

    public void startSampling()
    {
        timer = new Timer();
        // Sampling starts after 50 ms and repeats every 50 ms on the Timer's own background
        // thread, not the UI thread.
        timer.scheduleAtFixedRate(new SamplingTask(), 50, 50);
    }

    public void stopSampling()
    {
        if (timer != null)
        {
            // A cancelled Timer cannot schedule again, so the field is cleared and startSampling
            // creates a new one.
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Each run feeds three independent random floats in [0, 1) into onSample.
     */
    private class SamplingTask extends TimerTask
    {
        @Override
        public void run()
        {
            onSample(random.nextFloat(), random.nextFloat(), random.nextFloat());
        }
    }
}
