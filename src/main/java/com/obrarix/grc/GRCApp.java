package com.obrarix.grc;

import android.app.Application;

/**
 * The application. It creates the shared SettingsManager that the radar reads through
 * SettingsManager.peekInstance.
 */
public class GRCApp extends Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        SettingsManager.getInstance(this);
    }
}
