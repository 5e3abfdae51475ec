/*
 * Lists two entries, report an issue and send report, through a SettingsListAdapter. Each
 * CustomItem carries a behavior that starts the matching activity when tapped. The adapter is
 * built in onActivityCreated, which runs before onResume and onPause, where each behavior is bound
 * and detached. The item ids match the settings ReportManager.bindSettings registers.
 */
package com.calmetra.wmc.report.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.settings.ui.SettingsListAdapter;

import java.util.LinkedList;
import java.util.List;

import obfuscated.CustomItem;
import obfuscated.SettingsItem;

public class ReportRateFragment extends BaseFragment
{
    private SettingsListAdapter adapter;

    public ReportRateFragment()
    {
        super();
        TAG = "ReportRateFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.report_rate_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        setupList();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Call onBind again for all SettingsItems.
        for (int i = 0; i < adapter.getCount(); i++)
        {
            // Behaviors are rebound on every resume and detached in onPause, so they stay attached
            // only while the fragment is resumed.
            adapter.getItemAt(i).getBehavior().onBind(this, adapter);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();

        for (int i = 0; i < adapter.getCount(); i++)
        {
            adapter.getItemAt(i).getBehavior().onDetach();
        }
    }

    private void setupList()
    {
        ListView listView = (ListView) getView().findViewById(R.id.lv_report_rate_list);

        adapter = new SettingsListAdapter(this);
        listView.setAdapter(adapter);

        populateList();
    }

    private void populateList()
    {
        List<SettingsItem> itemList = new LinkedList<>();
        itemList.add(createIssueItem());
        itemList.add(createSendItem());
        // setItems followed by notifyDataSetChanged makes the ListView redraw with the new items.
        adapter.setItems(itemList);
        adapter.notifyDataSetChanged();
    }

    private CustomItem createIssueItem()
    {
        // ReportIssueItemListener starts the report-issue activity and finishes the host if it is
        // a SettingsListActivity. The send item below does the same with the send-feedback intent.
        return new CustomItem().setId("setting_report_issue")
                .setTitleResId(R.string.rate_and_report_report_issue)
                .setSummaryResId(R.string.rate_and_report_report_issue_hint)
                .setBehavior(new ReportIssueItemListener(this));
    }

    private CustomItem createSendItem(){
        return new CustomItem().setId("setting_send_report")
                .setTitleResId(R.string.rate_and_report_send_report)
                .setSummaryResId(R.string.rate_and_report_send_report_hint)
                .setBehavior(new ReportSendItemListener(this));
    }
}
