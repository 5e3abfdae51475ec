package com.calmetra.wmc.welcomewizard;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.components.TabFragmentAdapter;
import com.calmetra.wmc.welcomewizard.pages.WelcomeWizardDefaultPageFragment;
import com.calmetra.wmc.welcomewizard.pages.WelcomeWizardPage;

import java.util.List;

/**
 * @class com.calmetra.wmc.welcomewizard.WelcomeWizardPagerAdapter
 * <p>
 * Pager adapter that will hold the {@link Fragment}s that will be set to the {@link android.support.v4.view.ViewPager}.
 * </p>
 */
public class WelcomeWizardPagerAdapter extends TabFragmentAdapter {

    private List<WelcomeWizardPageData> pageDataList;

    /**
     * Creates a new Pager Adapter for the Welcome Wizard
     *
     * @param fm       The fragment manager
     * @param pageData The pages data
     */
    public WelcomeWizardPagerAdapter(FragmentManager fm, List<WelcomeWizardPageData> pageData ) {
        super( fm );
        this.pageDataList = pageData;
    }

    /**
     * Retrieves the page data at the given position
     *
     * @param position The page position
     * @return The Page Data at the given position
     */
    public WelcomeWizardPageData getPageData( int position ) {
        return pageDataList.get( position );
    }

    @Override
    public Fragment createItem( int position ) {
        // Fragments are built from the page data on demand, one for each position.
        return makeFragment( pageDataList.get( position ) );
    }

    @Override
    public int getCount() {
        return pageDataList.size();
    }

    private Fragment makeFragment( WelcomeWizardPageData data ) {
        String className = data.getFragmentName();
        Fragment fragment = null;
        // An empty fragment name selects the generic page, which shows the data's image, title and
        // text.
        if( !TextUtils.isEmpty( className ) ) {
            try {
                // Try to apply reflection
                Class<?> clazz = Class.forName( className );
                // Check if the class is a valid welcome wizard
                if( BaseFragment.class.isAssignableFrom( clazz ) &&
                        WelcomeWizardPage.class.isAssignableFrom( clazz ) ) {
                    Class<? extends BaseFragment> baseFragmentClass = clazz.asSubclass( BaseFragment.class );
                    // newInstance needs a public no-argument constructor, and the page data is not
                    // passed to custom pages.
                    fragment = baseFragmentClass.newInstance();
                } else {
                    ReportManagerAPI.warn( "WelcomeWizardPagerAdapter", "makeFragment. Invalid class. cls=" + clazz );
                }
            } catch( Exception e ) {
                ReportManagerAPI.error( "WelcomeWizardPagerAdapter", "makeFragment. Failed obtaining a fragment. className=" +
                        className + "; error: " + e.getMessage() );
            }
        } else {
            fragment = WelcomeWizardDefaultPageFragment.newInstanceWithData( data );
        }

        // Returns null when a named class cannot be loaded or instantiated, or fails either type
        // check.
        return fragment;
    }

}
