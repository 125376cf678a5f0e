/*
 * Robolectric tests for the help screens, reached through the radar's options menu. They check
 * that HelpActivity's tab host opens on the about tab and holds four tabs whose tags, labels,
 * icons and page activities come in a fixed order. They also check that each page loads its HTML
 * into a WebView and that reading a missing asset gives an empty result.
 */
package com.obrarix.grc.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TabHost;

import com.obrarix.grc.R;
import com.obrarix.grc.RadarTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTabHost;

@RunWith(RobolectricTestRunner.class)
public class HelpTest
{
    /**
     * Each page must put a WebView as the first child of its content view and fill it through
     * loadDataWithBaseURL; the data from that last call is returned.
     */
    private static String pageOf(Class<? extends Activity> page)
    {
        Activity activity = Robolectric.buildActivity(page).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        return shadowOf((WebView) content.getChildAt(0)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void helpFromTheRadarMenuHoldsFourTabsInOrder()
    {
        Intent opened = RadarTest.chooseMenuItem("Help");
        assertEquals(HelpActivity.class.getName(), opened.getComponent().getClassName());
        TabHost tabs = Robolectric.buildActivity(HelpActivity.class, opened).setup().get().getTabHost();
        assertEquals("aboutus", tabs.getCurrentTabTag());

        String[] tags = {"aboutus", "appinfo", "faq", "legal"};
        String[] labels = {"About Us", "Info", "FAQ", "Legal"};
        int[] icons = {R.drawable.ic_tab_aboutus, R.drawable.ic_tab_appinfo, R.drawable.ic_tab_faq, R.drawable.ic_tab_legal};
        Class<?>[] pages = {AboutUs.class, AppInfo.class, FAQ.class, Legal.class};
        for (int i = 0; i < tags.length; i++)
        {
            tabs.setCurrentTab(i);
            assertEquals(tags[i], tabs.getCurrentTabTag());
            // Specs are looked up by tag, while setCurrentTab(i) above has already checked that
            // tag and index order agree.
            ShadowTabHost.ShadowTabSpec spec = shadowOf(shadowOf(tabs).getSpecByTag(tags[i]));
            assertEquals(labels[i], spec.getIndicatorLabel());
            // Compares the drawable resource that the icon was created from.
            assertEquals(icons[i], shadowOf(spec.getIndicatorIcon()).getCreatedFromResId());
            assertEquals(pages[i].getName(), spec.getContentAsIntent().getComponent().getClassName());
        }
    }

    @Test
    public void aboutUsShowsTheManifestVersion()
    {
        String page = pageOf(AboutUs.class);
        // The version comes from the manifest, and the placeholder token must not remain in the
        // page.
        assertTrue(page, page.contains("Version 1.0"));
        assertFalse(page.contains("GHOST_RADAR_VERSION"));
    }

    @Test
    public void theOtherPagesShowTheirAssetsAndAMissingAssetIsEmpty()
    {
        assertTrue(pageOf(AppInfo.class).contains("<h2>Using GRC</h2>"));
        assertTrue(pageOf(FAQ.class).contains("<h2>Frequently asked questions</h2>"));
        assertTrue(pageOf(Legal.class).contains("<h2>End user licence agreement</h2>"));

        // Built without create, so readAsset needs only a context; a missing file gives an empty
        // result rather than an exception.
        Activity activity = Robolectric.buildActivity(FAQ.class).get();
        assertEquals("", AssetReader.readAsset(activity, "missing.html").toString());
    }
}
