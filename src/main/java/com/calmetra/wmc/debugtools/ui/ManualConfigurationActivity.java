/*
 * Hosts two swipeable pages in a ViewPager: a manual login page and the debug services list. Pages
 * call setConfigChanged to mark that settings were edited. On each pause the flag is logged and,
 * when it is set, a settings-update broadcast is sent before the base onPause runs.
 */
package com.calmetra.wmc.debugtools.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.login.ui.ManualLoginFragment;
import com.calmetra.wmc.utils.IntentCreator;

public class ManualConfigurationActivity extends FragmentActivity
{
    private PagerAdapter pagerAdapter;

    /**
     * Stays false until a page calls setConfigChanged(true).
     */
    private boolean configChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.manual_configurations_layout);

        pagerAdapter = new SettingsPagerAdapter(getSupportFragmentManager(), this);

        ViewPager viewPager = (ViewPager) findViewById(R.id.settings_viewpager);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void onPause()
    {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "ManualConfigurationActivity", "Configuration changed: " + configChanged);

        if (configChanged)
        {
            // Sent on every pause while the flag is true, not only on the first pause.
            sendBroadcast(IntentCreator.ConfigIntents.createSettingsUpdateIntent());
        }

        super.onPause();
    }

    public void setConfigChanged(boolean configChanged)
    {
        this.configChanged = configChanged;
    }

    private static class SettingsPagerAdapter extends FragmentPagerAdapter
    {
        private String[] tabTitles;

        public SettingsPagerAdapter(FragmentManager fm, Context context)
        {
            super(fm);
            // Two titles. The array length drives getCount, and each index matches a case in
            // getItem.
            tabTitles = new String[]{
                    context.getString(R.string.setting_external_configuration),
                    context.getString(R.string.setting_external_services)
            };
        }

        @Override
        public int getCount()
        {
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            // A position outside 0 to 1 throws ArrayIndexOutOfBoundsException.
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position)
        {
            Fragment fragment;
            // Position 0 gives the login page and 1 the debug services page. Any other position
            // yields null, but the pager only asks for positions below getCount(), which is 2.
            switch (position)
            {
                case 0:
                    fragment = ManualLoginFragment.newInstance();
                    break;
                case 1:
                    fragment = DebugServicesFragment.newInstance();
                    break;

                default:
                    fragment = null;
                    break;
            }

            return fragment;
        }

        @Override
        public int getItemPosition(Object object)
        {
            return POSITION_NONE; // tells the adapter to recreate the fragment instance
        }

    }
}
