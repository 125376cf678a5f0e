/*
 * Shows the radar's latest detection, driven by broadcasts from a RadarSimulator that runs only
 * while the screen is resumed. onResume registers a receiver for the app's own action and starts
 * sampling, and onPause stops both. On each broadcast the receiver lets an expired detection
 * lapse, feeds the simulator's filtered values to the MotionSampler while it is still scanning,
 * and then redraws the text. The options menu opens either settings or help.
 */
package com.obrarix.grc;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.obrarix.grc.help.HelpActivity;

/**
 * The radar screen. On each broadcast of the simulator it hands the filtered values to the
 * sampler and shows the latest detection.
 */
public class RadarActivity extends Activity
{
    private static final int MENU_SETTINGS = 0;
    private static final int MENU_HELP = 1;

    private RadarSimulator simulator;
    private MotionSampler sampler;
    private TextView view;

    private final BroadcastReceiver receiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Checking expiry before readiness lets a timed-out detection go back to scanning and
            // take a sample in the same broadcast.
            sampler.resetIfExpired();
            if (sampler.isReady())
            {
                sampler.addSample(simulator.filterX, simulator.filterY, simulator.filterZ);
            }
            showResult();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        simulator = new RadarSimulator(this);
        // The cast needs the application to be a GRCApp.
        sampler = new MotionSampler((GRCApp) getApplication());
        view = new TextView(this);
        showResult();
        setContentView(view);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Not exported, so only this app's own broadcasts arrive; it pairs with the unregister in
        // onPause.
        registerReceiver(receiver, new IntentFilter("com.obrarix.grc.ACTION2"), Context.RECEIVER_NOT_EXPORTED);
        simulator.startSampling();
    }

    @Override
    protected void onPause()
    {
        simulator.stopSampling();
        unregisterReceiver(receiver);
        super.onPause();
    }

    /**
     * A ready sampler is still collecting, so it shows Scanning...; a sampler that is not ready
     * holds a detection to show.
     */
    private void showResult()
    {
        if (sampler.isReady())
        {
            view.setText("Scanning...");
        }
        else
        {
            view.setText(String.format("Sector %d at (%.2f, %.2f)",
                    sampler.getSector(), sampler.getCosOutput(), sampler.getSinOutput()));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        menu.add(Menu.NONE, MENU_SETTINGS, Menu.NONE, "Settings");
        menu.add(Menu.NONE, MENU_HELP, Menu.NONE, "Help");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Any item other than settings opens help.
        Class<?> screen = item.getItemId() == MENU_SETTINGS ? SettingsActivity.class : HelpActivity.class;
        startActivity(new Intent(this, screen));
        return true;
    }
}
