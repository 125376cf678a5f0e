/*
 * Robolectric tests for the radar. They cover the screen's cycle from scanning to a detection and
 * back, a chosen setting reaching the shared SettingsManager, each sensitivity mode's values and
 * errors, MotionSampler's sectors and circle output, and RadarSimulator's broadcast throttling.
 * Before each test the SettingsManager singleton is cleared and the application's onCreate is run
 * again, so each test gets a manager built for its own Application. chooseMenuItem is public and
 * static so that HelpTest can open help through the same menu.
 */
package com.obrarix.grc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class RadarTest
{
    private Application app;

    @Before
    public void startSettingsAsANewProcessWould() throws Exception
    {
        // The SettingsManager singleton outlives each test's Application and preferences.
        Field instance = SettingsManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clears the static field by reflection, so app.onCreate then has GRCApp build a new
        // manager for this test's Application.
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        app.onCreate();
    }

    /** Chooses an item of the radar screen's options menu and returns the activity it starts. */
    public static Intent chooseMenuItem(String title)
    {
        // The activity is only created, not resumed, so no receiver is registered and sampling
        // never starts.
        RadarActivity radar = Robolectric.buildActivity(RadarActivity.class).create().get();
        Menu menu = new RoboMenu(radar);
        radar.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++)
        {
            // Every item with the given title is selected, not only the first.
            if (menu.getItem(i).getTitle().toString().equals(title))
                radar.onOptionsItemSelected(menu.getItem(i));
        }
        // Null if no item started an activity.
        return shadowOf(radar).getNextStartedActivity();
    }

    private static String waitForText(TextView view, String prefix) throws InterruptedException
    {
        // Polls for up to 10 s and returns the text even if the prefix never appears, so the
        // caller's assertion shows what was on screen.
        long deadline = System.currentTimeMillis() + 10000;
        while (!view.getText().toString().startsWith(prefix) && System.currentTimeMillis() < deadline)
        {
            Thread.sleep(10);
            // Runs the main looper's queued work so that broadcasts sent by the simulator reach
            // the receiver between sleeps.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return view.getText().toString();
    }

    @Test
    public void radarShowsADetectionThenScansAgainAfterTheTimeout() throws Exception
    {
        // Created only, so the seed can be set before resume starts sampling.
        ActivityController<RadarActivity> controller = Robolectric.buildActivity(RadarActivity.class).create();
        // Some random runs keep every filter at zero for several windows, so this seed makes the
        // first window detect.
        Field simulator = RadarActivity.class.getDeclaredField("simulator");
        simulator.setAccessible(true);
        Field random = RadarSimulator.class.getDeclaredField("random");
        random.setAccessible(true);
        ((java.util.Random) random.get(simulator.get(controller.get()))).setSeed(1);
        controller.start().postCreate(null).resume().visible();
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        TextView view = (TextView) content.getChildAt(0);
        assertEquals("Scanning...", view.getText().toString());

        String detection = waitForText(view, "Sector");
        long shown = System.currentTimeMillis();
        assertTrue(detection, detection.matches("Sector [0-3] at \\(.+, .+\\)"));

        // Mode A's signal timeout, scan value 3, is 2 s.
        assertEquals("Scanning...", waitForText(view, "Scanning"));
        // Allows 50 ms of slack below the 2 s timeout.
        assertTrue(System.currentTimeMillis() - shown >= 2000 - 50);
        controller.pause();
    }

    @Test
    public void aSensitivityChosenInSettingsReachesTheRadar()
    {
        Intent opened = chooseMenuItem("Settings");
        assertEquals(SettingsActivity.class.getName(), opened.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, opened).setup().get();
        ListPreference sensitivity = (ListPreference) settings.findPreference(settings.getString(R.string.selected_sensitivity));
        assertEquals(3, sensitivity.getEntries().length);
        assertEquals(2.0f, SettingsManager.peekInstance().getScanValue(3), 0);

        // The value is stored in shared preferences, and the very next getScanValue call already
        // returns mode C's 11, so the manager must read the option on each call.
        sensitivity.setValue("2");
        assertEquals(11.0f, SettingsManager.peekInstance().getScanValue(3), 0);
    }

    private void selectMode(String option)
    {
        // commit writes synchronously, so the manager's next read sees the option.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.selected_sensitivity), option).commit();
    }

    @Test
    public void eachModeGivesItsOwnScanValuesAndMultipliers()
    {
        SettingsManager manager = SettingsManager.peekInstance();
        // Before any option is chosen, the manager gives mode A's values: scan values 51 and 0.11,
        // and multiplier 1 at index 3.
        assertEquals(51.0f, manager.getScanValue(0), 0);
        assertEquals(0.11f, manager.getScanValue(1), 1e-6);
        assertEquals(1.0f, manager.getMultiplier(3), 0);

        selectMode("1");
        assertEquals(31.0f, manager.getScanValue(0), 0);
        assertEquals(0.06f, manager.getScanValue(1), 1e-6);
        assertEquals(8.0f, manager.getMultiplier(2), 0);

        selectMode("2");
        assertEquals(11.0f, manager.getScanValue(3), 0);
        assertEquals(3.0f, manager.getMultiplier(0), 0);

        // Any other number selects mode C too.
        selectMode("7");
        assertEquals(11.0f, manager.getScanValue(3), 0);
    }

    @Test
    public void anIndexOutsideTheFiveSettingsOrAnOptionThatIsNoNumber()
    {
        SettingsManager manager = SettingsManager.peekInstance();
        String[] modes = {"0", "1", "2"};
        // For index 5, getMultiplier falls back to a per-mode default of 10, 5 or 1, while
        // getScanValue throws.
        float[] defaults = {10.0f, 5.0f, 1.0f};
        for (int i = 0; i < modes.length; i++)
        {
            selectMode(modes[i]);
            assertEquals(defaults[i], manager.getMultiplier(5), 0);
            assertThrows(ArrayIndexOutOfBoundsException.class, () -> manager.getScanValue(5));
        }

        // An option that is not a number fails with NumberFormatException on the first read.
        selectMode("high");
        assertThrows(NumberFormatException.class, () -> manager.getScanValue(0));
    }

    /**
     * Feeds two fixed x-axis samples and then the given one; the third sample completes a
     * detection, whose sector is returned.
     */
    private static int sectorFor(float x, float y, float z)
    {
        MotionSampler sampler = new MotionSampler((GRCApp) RuntimeEnvironment.getApplication());
        sampler.addSample(1.0f, 0.0f, 0.0f);
        sampler.addSample(0.5f, 0.0f, 0.0f);
        sampler.addSample(x, y, z);
        return sampler.getSector();
    }

    @Test
    public void samplerSectorsFollowTheLargestAxisOfTheThirdSample()
    {
        // An x of 0.76 gives sector 0 but an x of 0.25 gives sector 3, so the size of the value
        // matters as well as its axis; a y of -0.75 gives 1 and a z of 0.3 gives 2.
        assertEquals(0, sectorFor(0.76f, 0.0f, 0.0f));
        assertEquals(1, sectorFor(0.1f, -0.75f, 0.2f));
        assertEquals(2, sectorFor(0.0f, 0.0f, 0.3f));
        assertEquals(3, sectorFor(0.25f, 0.0f, 0.0f));
    }

    @Test
    public void samplerPlacesEveryThirdSampleOnTheCircleAndHoldsItUntilTheTimeout()
    {
        MotionSampler sampler = new MotionSampler((GRCApp) RuntimeEnvironment.getApplication());
        sampler.addSample(0.2f, -1.0f, 0.0f);
        sampler.addSample(0.0f, 0.0f, 0.25f);
        // Two samples leave the sampler scanning, with the sine output already at 1.0.
        assertTrue(sampler.isReady());
        assertEquals(1.0d, sampler.getSinOutput(), 0);

        sampler.addSample(0.0f, 0.5f, 0.0f);
        // Distance 0.5 from (0.5, 0.5) at a quarter turn.
        assertEquals(1.0d, sampler.getSinOutput(), 1e-6);
        assertEquals(0.5d, sampler.getCosOutput(), 1e-6);
        // The third sample ends scanning, and the sampler holds the detection.
        assertFalse(sampler.isReady());

        // Called at once, before the timeout can pass, so the detection stays.
        sampler.resetIfExpired();
        assertFalse(sampler.isReady());
    }

    @Test
    public void simulatorBroadcastsNoMoreOftenThanScanValueOne()
    {
        RadarSimulator simulator = new RadarSimulator(app);
        // Although the last broadcast is 200 ms old, past mode A's interval, this sample sends
        // nothing; once filterX is set to 1.0 below, one is sent.
        simulator.lastBroadcastTime = System.currentTimeMillis() - 200;
        simulator.onSample(0.5f, 0.5f, 0.5f);
        assertEquals(0, shadowOf(app).getBroadcastIntents().size());

        simulator.filterX = 1.0f;
        simulator.onSample(0.5f, 0.5f, 0.5f);
        // This call falls inside the interval of the broadcast just sent, so the count stays at
        // one.
        simulator.onSample(0.5f, 0.5f, 0.5f);
        assertEquals(1, shadowOf(app).getBroadcastIntents().size());
        assertEquals("com.obrarix.grc.ACTION2", shadowOf(app).getBroadcastIntents().get(0).getAction());

        // Mode A's interval is 0.11 s.
        simulator.lastBroadcastTime -= 110;
        // Moving the last broadcast back by the full interval allows the next one.
        simulator.onSample(0.5f, 0.5f, 0.5f);
        assertEquals(2, shadowOf(app).getBroadcastIntents().size());
    }
}
