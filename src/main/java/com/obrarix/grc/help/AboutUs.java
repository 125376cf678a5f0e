/*
 * Shows the bundled AboutUs.html in a WebView after inserting the app's version name and deleting
 * a second placeholder token.
 */
package com.obrarix.grc.help;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.webkit.WebView;

import com.obrarix.grc.RadarActivity;

public class AboutUs extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        String version = "?";
        try
        {
            // The package is taken from RadarActivity's component, which sits in this app's
            // package; if the lookup fails, the version stays "?".
            ComponentName comp = new ComponentName(getApplicationContext(), RadarActivity.class);
            PackageInfo pinfo = getApplicationContext().getPackageManager().getPackageInfo(comp.getPackageName(), 0);
            version = pinfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // Keep the placeholder version.
        }

        CharSequence content = AssetReader.readAsset(this, "AboutUs.html");
        // Only the first occurrence of the version token is replaced, while every occurrence of
        // the second token is removed.
        String adjusted = content.toString().replaceFirst("GHOST_RADAR_VERSION", version);

        adjusted = adjusted.replaceAll("THEME_SONG_AMAZON_VISIBILITY", "");

        WebView view = new WebView(this);
        // If the asset could not be read, readAsset returns "" and the WebView shows an empty
        // page.
        view.loadDataWithBaseURL("/", adjusted, "text/html", "UTF-8", "");
        setContentView(view);
    }
}
