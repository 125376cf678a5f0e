/*
 * Displays the EULA asset as HTML in a full-screen WebView, which is empty if the asset cannot be
 * read.
 */
package com.obrarix.grc.help;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class Legal extends Activity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        WebView view = new WebView(this);
        view.loadDataWithBaseURL("/", AssetReader.readAsset(this, "EULA").toString(), "text/html", "UTF-8", "");
        setContentView(view);
    }
}
