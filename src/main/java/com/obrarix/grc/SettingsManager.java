/*
 * Singleton that turns a user-selected sensitivity mode, stored as a numeric string in the default
 * shared preferences, into per-setting numbers. getInstance must run once with the Application
 * before peekInstance returns anything but null. getScanValue computes factor × multiplier +
 * offset from a per-mode factor table for settings 0 to 4, and getMultiplier returns that factor
 * alone. Both read the preference on each call, so a changed mode takes effect on the next read.
 */
package com.obrarix.grc;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SettingsManager
{
    /**
     * Created on the first getInstance call; both static accessors synchronize on the class, so
     * creation happens once.
     */
    private static SettingsManager instance = null;

    private String selectedKey;
    private final String[] keys = {
            "ScanKey",
            "DupKey",
            "RefreshKey",
            "TimeoutKey",
            "ObjectsKey"};

    private final String[] labels;

    private final SharedPreferences preferences;
    private String defaultValue;

    private final double[] baseValues = {
            5.0,
            5.0,
            5.0,
            5.0,
            5.0
    };

    /**
     * Indexed by settings index 0 to 4, in step with offsets; getScanValue adds offsets[i] to
     * factor × multipliers[i].
     */
    private final double[] multipliers = {
            5.0,
            0.01,
            0.2,
            1.0,
            4.0
    };

    private final double[] offsets = {
            1.0,
            0.01,
            0.1,
            1.0,
            1.0
    };


    private SettingsManager()
    {
        labels = new String[0];
        preferences = null;
    }

    private SettingsManager(Application app)
    {
        // The preference key and its default come from string resources; the stored or default
        // value must parse as an integer, or getScanValue and getMultiplier throw
        // NumberFormatException.
        selectedKey = app.getResources().getString(R.string.selected_sensitivity);
        defaultValue = app.getResources().getString(R.string.sensitivity_option_default_value);
        labels = new String[] {
            app.getResources().getString(R.string.scan_frequency),
            app.getResources().getString(R.string.duplicate_detection_threshold),
            app.getResources().getString(R.string.display_impedance),
            app.getResources().getString(R.string.signal_timeout),
            app.getResources().getString(R.string.signal_capacitance)
        };

        preferences = PreferenceManager.getDefaultSharedPreferences(app);
    }

    /**
     * The app argument is used only on the first call; later calls return the existing instance
     * whatever is passed.
     */
    public synchronized static SettingsManager getInstance(Application app)
    {
        if (instance == null)
        {
            instance = new SettingsManager(app);
        }

        return instance;
    }

    /**
     * Returns null until getInstance has run, so RadarSimulator and MotionSampler depend on
     * getInstance having been called earlier.
     */
    public synchronized static SettingsManager peekInstance()
    {
        return instance;
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // Refusing to clone keeps the singleton the only instance.
        throw new CloneNotSupportedException();
    }

    /**
     * Modes 0 and 1 select tables A and B, and any other integer, including negatives, selects C.
     * For index 3, A gives 1 × 1.0 + 1.0 = 2.0, B gives 5 × 1.0 + 1.0 = 6.0 and C gives 10 × 1.0 +
     * 1.0 = 11.0. An index outside 0 to 4 leaves factor 0 and then throws
     * ArrayIndexOutOfBoundsException on the array lookup.
     */
    public float getScanValue(int settingsIndex)
    {
        float result = 0;

        int option = Integer.parseInt(preferences.getString(selectedKey, defaultValue));

        switch (option)
        {
            case 0:
                result = computeValueModeA(settingsIndex);
                break;
            case 1:
                result = computeValueModeB(settingsIndex);
                break;
            default:
                result = computeValueModeC(settingsIndex);
                break;
        }

        return result;
    }

    /**
     * Mode A factor table; for index 0 the result is 10 × 5.0 + 1.0 = 51.0.
     */
    private float computeValueModeA(int settingsIndex)
    {
        int factor = 0;

        switch (settingsIndex)
        {
            case 0:
                factor = 10;
                break;
            case 1:
                factor = 10;
                break;
            case 2:
                factor = 10;
                break;
            case 3:
                factor = 1;
                break;
            case 4:
                factor = 10;
                break;
            default:
                break;
        }

        return (factor * (float)multipliers[settingsIndex]) + (float)offsets[settingsIndex];
    }

    /**
     * Mode B; index 2 gives 8 × 0.2 + 0.1 = 1.7, give or take float rounding.
     */
    private float computeValueModeB(int settingsIndex)
    {
        int factor = 0;

        switch (settingsIndex)
        {
            case 0:
                factor = 6;
                break;
            case 1:
                factor = 5;
                break;
            case 2:
                factor = 8;
                break;
            case 3:
                factor = 5;
                break;
            case 4:
                factor = 5;
                break;
            default:
                break;
        }

        return (factor * (float)multipliers[settingsIndex]) + (float)offsets[settingsIndex];
    }

    /**
     * Mode C; index 1 gives 1 × 0.01 + 0.01 = 0.02, the shortest broadcast interval of the three
     * modes.
     */
    private float computeValueModeC(int settingsIndex)
    {
        int factor = 0;

        switch (settingsIndex)
        {
            case 0:
                factor = 3;
                break;
            case 1:
                factor = 1;
                break;
            case 2:
                factor = 1;
                break;
            case 3:
                factor = 10;
                break;
            case 4:
                factor = 1;
                break;
            default:
                break;
        }

        return (factor * (float)multipliers[settingsIndex]) + (float)offsets[settingsIndex];
    }

    /**
     * Returns the same per-mode factor that getScanValue multiplies by, without multiplier or
     * offset.
     */
    public float getMultiplier(int settingsIndex)
    {
        float result = 0;

        int option = Integer.parseInt(preferences.getString(selectedKey, defaultValue));

        switch (option)
        {
            case 0:
                result = multiplierModeA(settingsIndex);
                break;
            case 1:
                result = multiplierModeB(settingsIndex);
                break;
            default:
                result = multiplierModeC(settingsIndex);
                break;
        }

        return result;
    }

    private float multiplierModeA(int settingsIndex)
    {
        // An index outside 0 to 4 returns this 10, whereas computeValueModeA throws on such an
        // index.
        float factor = 10.0f;

        switch (settingsIndex)
        {
            case 0:
                factor = 10.0f;
                break;
            case 1:
                factor = 10.0f;
                break;
            case 2:
                factor = 10.0f;
                break;
            case 3:
                factor = 1.0f;
                break;
            case 4:
                factor = 10.0f;
                break;
            default:
                break;
        }

        return factor;
    }

    private float multiplierModeB(int settingsIndex)
    {
        // An index outside 0 to 4 returns this 5.
        float factor = 5.0f;

        switch (settingsIndex)
        {
            case 0:
                factor = 6.0f;
                break;
            case 1:
                factor = 5.0f;
                break;
            case 2:
                factor = 8.0f;
                break;
            case 3:
                factor = 5.0f;
                break;
            case 4:
                factor = 5.0f;
                break;
            default:
                break;
        }

        return factor;
    }

    private float multiplierModeC(int settingsIndex)
    {
        // An index outside 0 to 4 returns this 1.
        float factor = 1.0f;

        switch (settingsIndex)
        {
            case 0:
                factor = 3.0f;
                break;
            case 1:
                factor = 1.0f;
                break;
            case 2:
                factor = 1.0f;
                break;
            case 3:
                factor = 10.0f;
                break;
            case 4:
                factor = 1.0f;
                break;
            default:
                break;
        }

        return factor;
    }
}
