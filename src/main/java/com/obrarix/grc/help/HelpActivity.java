/*
 * Builds the help screen as four tabs, About Us, Info, FAQ and Legal, in the order they are added.
 * Each tab hosts one of the help activities through an Intent, and the screen opens on About Us.
 */
package com.obrarix.grc.help;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TabHost;

import com.obrarix.grc.R;

public class HelpActivity extends TabActivity
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);


        // The layout must be set before getTabHost, which looks up the TabHost inside it.
        setContentView(R.layout.help);

        Resources res = getResources();
        TabHost tabs = getTabHost();

        // Each tab's content is an Intent, so the tab host starts that activity and embeds its
        // window in the tab.
        TabHost.TabSpec aboutSpec = tabs.newTabSpec("aboutus");

        Intent aboutIntent = new Intent().setClass(this, AboutUs.class);
        aboutSpec.setIndicator("About Us", res.getDrawable(R.drawable.ic_tab_aboutus)).setContent(aboutIntent);
        tabs.addTab(aboutSpec);

        TabHost.TabSpec appInfoSpec = tabs.newTabSpec("appinfo");
        Intent appInfoIntent = new Intent().setClass(this, AppInfo.class);
        appInfoSpec.setIndicator("Info", res.getDrawable(R.drawable.ic_tab_appinfo)).setContent(appInfoIntent);
        tabs.addTab(appInfoSpec);

        TabHost.TabSpec faqSpec = tabs.newTabSpec("faq");
        Intent faqIntent = new Intent().setClass(this, FAQ.class);
        faqSpec.setIndicator("FAQ", res.getDrawable(R.drawable.ic_tab_faq)).setContent(faqIntent);
        tabs.addTab(faqSpec);

        TabHost.TabSpec legalSpec = tabs.newTabSpec("legal");
        Intent legalIntent = new Intent().setClass(this, Legal.class);
        legalSpec.setIndicator("Legal", res.getDrawable(R.drawable.ic_tab_legal)).setContent(legalIntent);
        tabs.addTab(legalSpec);

        // Index 0 is the first tab added, About Us.
        tabs.setCurrentTab(0);
    }
}
