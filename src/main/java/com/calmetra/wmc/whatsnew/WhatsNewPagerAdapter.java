/*
 * Pager adapter over an ordered list of WhatsNewPage entries, where the list index is the pager
 * position; WhatsNewFragment reads page data back through getPage and getCount. Each position's
 * fragment is built from that page's fragment class name.
 */
package com.calmetra.wmc.whatsnew;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.components.TabFragmentAdapter;
import com.calmetra.wmc.welcomewizard.pages.WelcomeWizardPage;

import java.util.List;

/**
 * Implementation of a fragment pager adapter for Whats New pages
 */
public class WhatsNewPagerAdapter extends TabFragmentAdapter {

    // Data set
    private List<WhatsNewPage> pages;

    /**
     * Adapter constructor
     *
     * @param fragmentManager Fragment manager
     * @param data            Pages data
     */
    public WhatsNewPagerAdapter(FragmentManager fragmentManager, List<WhatsNewPage> data) {
        super(fragmentManager);
        pages = data;
    }

    public WhatsNewPage getPage(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Fragment createItem(int position) {
        return createFragment(pages.get(position));
    }

    private Fragment createFragment(WhatsNewPage page) {
        Fragment fragment = null;

        String className = page.getFragmentClassName();
        // An empty or null class name selects the default page fragment, which receives the page
        // data; a named class is built by reflection through its no-arg constructor and gets no
        // page data.
        if (!TextUtils.isEmpty(className)) {
            try {
                Class<?> baseWizardClazz = BaseFragment.class;
                Class<?> tempClass = Class.forName(className);

                // The class must both extend BaseFragment and implement WelcomeWizardPage, since
                // WhatsNewFragment casts every page to WelcomeWizardPage; any other class, or a
                // failure to load or construct it, leaves the result null.
                if (baseWizardClazz.isAssignableFrom(tempClass) && (WelcomeWizardPage.class.isAssignableFrom(tempClass))) {
                    fragment = tempClass.asSubclass(BaseFragment.class).newInstance();
                } else {
                    ReportManagerAPI.warn("WelcomeWizardPagerAdapter", "makeFragment. Invalid class. cls=" + tempClass);
                }

            } catch (Exception e) {
                ReportManagerAPI.error("WelcomeWizardPagerAdapter", "makeFragment. Failed obtaining a fragment. className=" + className
                        + "; error: " + e.getMessage());
            }

        } else {
            fragment = WhatsNewDefaultPageFragment.newInstance(page);
        }

        return fragment;
    }

}
