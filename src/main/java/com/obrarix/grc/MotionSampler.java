package com.obrarix.grc;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns readings into a point on a circle around (0.5, 0.5) and one of four sectors. Every three
 * samples give one new result.
 */
public class MotionSampler
{
    private double sinOutput;
    private double cosOutput;
    private boolean ready;
    private int sector;
    private List<Float> samples;
    private long lastSampleTime;

    public MotionSampler(GRCApp app)
    {
        samples = new ArrayList<Float>();
        lastSampleTime = System.currentTimeMillis();
        // These start values of (1.0, 1.0), sector 3 and ready are reported until the first three
        // samples have arrived.
        cosOutput = 1.0d;
        sinOutput = 1.0d;
        ready = true;
        sector = 3;
    }

    public double getSinOutput()
    {
        return sinOutput;
    }

    public double getCosOutput()
    {
        return cosOutput;
    }

    public boolean isReady()
    {
        return ready;
    }

    public int getSector()
    {
        return sector;
    }

    public void addSample(float x, float y, float z)
    {
        // Take the largest absolute value of the three axes
        float largest = Math.abs(x);
        largest = Math.max(largest, Math.abs(y));
        largest = Math.max(largest, Math.abs(z));

        // Add it to the current sample list
        samples.add(largest);

        // Compute the values if there are three samples collected
        if (samples.size() == 3)
        {
            computePosition();
            samples.clear();
        }
    }

    /**
     * Sets ready again once the time since the last computed position is longer than scan value 3
     * in seconds. For example, 2.0 gives 2000 ms.
     */
    public void resetIfExpired()
    {
        SettingsManager manager = SettingsManager.peekInstance();
        long threshold = (long) (manager.getScanValue(3) * 1000.0f);
        long now = System.currentTimeMillis();
        long elapsed = now - lastSampleTime;
        if (elapsed > threshold)
        {
            ready = true;
        }
    }

    private void computePosition()
    {
        // Remember the time of this sampling.
        lastSampleTime = System.currentTimeMillis();

        // The position lies on a circle with a center at (0.5, 0.5). The
        // first sample sets the distance from the center.
        double distance = samples.get(0).floatValue() * 0.5d;

        // The second sample (0-1.0) sets the angle in the circle. That gives
        // us our final coordinate.
        double angle = samples.get(1).floatValue() * (2.0d * Math.PI);
        double sin = 0.5 + (distance * Math.sin(angle));
        double cos = 0.5 + (distance * Math.cos(angle));

        // Finally, the third sample selects one of four sectors.
        float sector = samples.get(2).floatValue() * 4.0f;
        // For example, a third sample of 0.6 gives 2.4, which is sector 1. A sample of exactly
        // 0.25 gives 1.0, which is not above 1.0, so it is sector 3.
        if (sector > 3.0f)
            this.sector = 0;
        else if (sector > 2.0f)
            this.sector = 1;
        else if (sector > 1.0f)
            this.sector = 2;
        else
            this.sector = 3;

        sinOutput = sin;
        cosOutput = cos;

        // This stays false until resetIfExpired sees the timeout pass.
        ready = false;
    }
}
