/*
 * Shows FAQ question/answer pairs in an expandable list, read from two parallel string-array
 * resources and paired by index. Two modes come from the fragment arguments on first creation, or
 * from the saved state afterwards, and both bundles store them as enum ordinals under the same two
 * keys. The display mode decides whether a footer linking to a configured FAQ URL is added.
 * Tapping the footer goes through OpenFaqUrlListener back to openFaqUrl, where the open-URL mode
 * selects an external view intent or an in-app intent. The action bar's back item finishes the
 * host activity through FinishActivityAction.
 */
package com.calmetra.wmc.faq;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.components.actionbar.ActionBar;
import com.calmetra.wmc.components.actionbar.ActionItem;
import com.calmetra.wmc.utils.IntentCreator;

import java.util.ArrayList;
import java.util.List;

import obfuscated.AppModuleManager;

public class FAQFragment extends BaseFragment {

    /**
     * Both modes are set in onActivityCreated before setupViews reads them, and
     * onSaveInstanceState calls ordinal() on each, so they must be set by the time state is saved.
     */
    private FAQActivity.FaqMode displayMode;
    private FAQActivity.FaqOpenUrlMode openUrlMode;

    /**
     * The extras are read with getInt, so a bundle lacking either key yields ordinal 0, the first
     * constant of that enum, rather than the STRING/BROWSER defaults used when there are no
     * arguments at all.
     */
    public static FAQFragment newInstance(Bundle extras) {
        FAQFragment fragment = new FAQFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    public FAQFragment() {
        this.TAG = "FAQFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view; the
        // container only supplies layout parameters.
        return inflater.inflate(R.layout.faqs_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Saved state wins over arguments so a recreated fragment keeps its modes. Each stored int
        // indexes values(), so it must lie within the enum's range or the lookup throws
        // ArrayIndexOutOfBoundsException.
        if (savedInstanceState == null) {
            if (getArguments() != null) {
                displayMode = FAQActivity.FaqMode.values()[getArguments().getInt("key_faq_mode")];
                openUrlMode = FAQActivity.FaqOpenUrlMode.values()[getArguments().getInt("key_faq_open_url")];
            } else { // default mode
                displayMode = FAQActivity.FaqMode.STRING;
                openUrlMode = FAQActivity.FaqOpenUrlMode.BROWSER;
            }
        } else {
            displayMode = FAQActivity.FaqMode.values()[savedInstanceState.getInt("key_faq_mode")];
            openUrlMode = FAQActivity.FaqOpenUrlMode.values()[savedInstanceState.getInt("key_faq_open_url")];
        }

        // setupViews needs the activity for the adapter and the footer's inflater, so it runs only
        // while attached.
        if (getActivity() != null) {
            setupViews();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Ordinals are stored, so reordering the constants of either enum would map saved values
        // to different modes on restore.
        outState.putInt("key_faq_mode", displayMode.ordinal());
        outState.putInt("key_faq_open_url", openUrlMode.ordinal());
    }

    private void setupViews() {
        setupActionBar();

        // The footer is added before setAdapter is called, the order ListView has long required
        // for footer views.
        ExpandableListView lv = (ExpandableListView) getView().findViewById(R.id.elv_faqs);

        if (displayMode == FAQActivity.FaqMode.STRING_AND_URL) {
            addFaqUrlFooter(lv);
        }

        List<Pair<String, String>> faqs = loadFaqItems();
        lv.setAdapter(new FaqExpandableListAdapter(getActivity(), faqs));
    }

    /**
     * Loads each FAQ item from the resource arrays
     *
     * @return the faq items
     */
    private List<Pair<String, String>> loadFaqItems() {
        // The result is never null and may be empty. Pairs are formed up to the shorter array: 10
        // questions and 9 answers give at most 9 items, and the tenth question is dropped without
        // a log.
        List<Pair<String, String>> faqs = new ArrayList<>();
        String[] faqsQuestions = getResources().getStringArray(R.array.faqs_question);
        String[] faqsAnswers = getResources().getStringArray(R.array.faqs_answers);

        if (faqsQuestions == null) {
            ReportManagerAPI.debug(TAG, "null question list, returning...");
        } else if (faqsAnswers == null) {
            ReportManagerAPI.debug(TAG, "null answers list, returning...");
        } else {
            int len = Math.min(faqsQuestions.length, faqsAnswers.length);
            for (int i = 0; i < len; i++) {
                Pair<String, String> item;
                // A pair with an empty question or an empty answer is skipped with a warning, so
                // list position i need not match resource index i.
                if (!TextUtils.isEmpty(faqsQuestions[i]) && !TextUtils.isEmpty(faqsAnswers[i])) {
                    item = new Pair<>(faqsQuestions[i], faqsAnswers[i]);
                    faqs.add(item);
                    continue;
                }
                ReportManagerAPI.warn(TAG, "invalid faq item");
            }
        }

        return faqs;
    }

    /**
     * Adds faq footer based on the argument FAQ.faq_url
     */
    private void addFaqUrlFooter(ExpandableListView lv) {
        if (lv != null) {
            // The URL comes from the "faq_url" argument of the "FAQ" section; when it is empty no
            // footer is added and the list shows only the items.
            String uri = AppModuleManager.getInstance().getArgument("FAQ", "faq_url");
            if (TextUtils.isEmpty(uri)) {
                ReportManagerAPI.error(TAG, "empty url, returning");
            } else {
                ReportManagerAPI.debug(TAG, "faq url: " + uri);
                LayoutInflater inflater = getActivity().getLayoutInflater();

                if (inflater == null) {
                    ReportManagerAPI.error(TAG, "impossible to inflate url view, returning");
                } else {
                    View v = inflater.inflate(R.layout.faqs_url, lv, false);
                    TextView tv = (TextView) v.findViewById(R.id.tv_faq_url);
                    tv.setText(getString(R.string.faq_tap_to_see_more));
                    // The listener captures the URL now, so a later change to the argument takes
                    // effect only when setupViews runs again.
                    tv.setOnClickListener(new OpenFaqUrlListener(this, uri));
                    lv.addFooterView(tv);
                }
            }
        }
    }

    /**
     * Opens url depending on {@link FAQActivity.FaqOpenUrlMode} (either {@link FAQActivity.FaqOpenUrlMode#BROWSER} or
     * {@link FAQActivity.FaqOpenUrlMode#IN_APP}).
     */
    void openFaqUrl(String uri) {
        // Package-private so OpenFaqUrlListener can call it. There is no default branch, so a mode
        // other than BROWSER or IN_APP starts nothing.
        if (TextUtils.isEmpty(uri)) {
            ReportManagerAPI.error(TAG, "empty uri, impossible to open webview, returning");
        } else {
            switch (openUrlMode) {
                case BROWSER:
                    startActivity(IntentCreator.SettingsIntents.createViewUrlIntent(uri));
                    break;
                case IN_APP:
                    startActivity(IntentCreator.SettingsIntents.createFaqUrlIntent(getActivity(), uri));
                    break;
            }
        }
    }

    // //////
    // ActionBar methods
    // //////

    private void setupActionBar() {
        // The back item carries the FAQ title. The boolean "show_actionbar_icon" of the "FAQ"
        // section picks one of two preset display-option values, and the icon comes from the
        // theme's applicationIcon attribute.
        ActionBar actionBar = (ActionBar) getView().findViewById(R.id.ab_actionbar);
        actionBar.setBackAction(createBackAction(getString(R.string.setting_faqs_title)));
        int layoutOptions = AppModuleManager.getInstance().getBooleanArgument(
                "FAQ", "show_actionbar_icon") ? 39 : 35;
        actionBar.setDisplayOptions(layoutOptions);
        actionBar.setIcon(BaseActivity
                .getThemeAttributeResourceId(R.attr.applicationIcon));
    }

    private ActionItem createBackAction(String shortcut) {
        // "Back" is the item's identifier; the chained setters return the item, so the configured
        // item is returned directly.
        return new ActionItem("Back").setTitle(shortcut).setListener(new FinishActivityAction(this));
    }

}
