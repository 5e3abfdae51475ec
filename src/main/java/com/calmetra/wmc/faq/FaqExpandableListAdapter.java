package com.calmetra.wmc.faq;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.utils.ViewCacheUtils;

import java.util.List;

/**
 * Each pair is one question, shown as a group, and its answer, shown as that group's only child.
 */
public class FaqExpandableListAdapter extends BaseExpandableListAdapter
{
    private final Context          context;
    private List<Pair<String, String>> items;

    /**
     * Returns the text of the child item in the specified child position.
     * 
     * @param groupPosition Group item position
     * @param childPosition Child item position
     */
    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        return getChildText(groupPosition, childPosition);
    }

    /**
     * Returns the text in the specified group position.
     * 
     * @param groupPosition Group position
     * @return Group text
     */
    @Override
    public Object getGroup(int groupPosition)
    {
        return getGroupText(groupPosition);
    }

    /**
     * Creates a FaqExpandableListAdapter.
     * 
     * @param context Context
     * @param items List of items (question -> answer)
     */
    public FaqExpandableListAdapter(Context context, List<Pair<String, String>> items)
    {
        this.items = items;
        this.context = context;
    }

    /**
     * Returns the text of the child item in the specified child position for a determined group position.
     * 
     * @param groupPosition Group item position
     * @param childPosition Child item position
     * @return Child item text
     */
    public String getChildText(int groupPosition, int childPosition)
    {
        // Returned unchanged for any child position other than 0, after an error is logged.
        String text = "";

        switch (childPosition)
        {
            case 0:
                text = items.get(groupPosition).second;
                break;

            default:
                ReportManagerAPI.error("SettingsFaqsExpandableListAdapter", "Wrong answer id for FAQ");
                break;
        }

        return text;
    }

    /**
     * Returns the view of the specified group position.
     * 
     * @param groupPosition Group item position
     * @param isExpanded boolean indicating if the specified group position is expanded
     * @param view View to be reused if possible
     * @param parent Parent view to the one returned
     * @return Group position view
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent)
    {
        // A recycled view is reused. A new one is inflated only when none is offered.
        if (view == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so layout parameters on the XML root are not applied.
            view = inflater.inflate(R.layout.faqs_question, null);
        }

        ImageView ivExpand = (ImageView) ViewCacheUtils.findViewCached(view, R.id.iv_expand_icon);
        // The icon may be absent, and the background is set only when it is present. Both branches
        // set the icon and the background, so a recycled view never keeps the other state.
        if (ivExpand != null)
        {
            if (isExpanded)
            {
                ivExpand.setImageResource(BaseActivity.getThemeAttributeResourceId(R.attr.faqExpandedIcon));
                view.setBackgroundResource(BaseActivity.getThemeAttributeResourceId(R.attr.faqExpandedBackground));
            }
            else
            {
                ivExpand.setImageResource(BaseActivity.getThemeAttributeResourceId(R.attr.faqCollapsedIcon));
                view.setBackgroundResource(BaseActivity.getThemeAttributeResourceId(R.attr.faqCollapsedBackground));
            }
        }
        // Get text and assign it to TextView
        String text = getGroupText(groupPosition);

        TextView textView = (TextView) ViewCacheUtils.findViewCached(view, R.id.tv_question);
        textView.setText(text);

        return view;
    }

    /**
     * Returns the view of the child in the specified child position of the specified group item.
     * 
     * @param groupPosition Group item position
     * @param childPosition Child item position
     * @param isLastChild boolean indicating if the child is the last one of its group
     * @param convertView View to be reused if possible
     * @param parent Parent view to the one returned
     * @return Child position view
     */
    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.faqs_answer, null);
        }
        // Get text and assign it to TextView
        String bodyAnswer = getChildText(groupPosition, childPosition);

        TextView lblListChild = (TextView) ViewCacheUtils.findViewCached(convertView, R.id.tv_answer);
        lblListChild.setText(bodyAnswer);

        return convertView;
    }

    /**
     * Returns the identifier of the child item in the specified child position of the specified group item.
     * 
     * @param groupPosition Group item position
     * @param childPosition Child item position
     * @return Child item id
     */
    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        // Positions double as ids, so a child's id is 0 for its only answer.
        return childPosition;
    }

    /**
     * Returns the number of child items for the specified group.
     * 
     * @param groupPosition Group item position
     * @return Number of child item of this group
     */
    @Override
    public int getChildrenCount(int groupPosition)
    {
        // A group has one child when its answer text is non-empty, otherwise none, so it cannot
        // expand.
        return TextUtils.isEmpty(items.get(groupPosition).second) ? 0 : 1;
    }

    /**
     * Returns the text in a determined group position.
     * 
     * @param groupPosition Group position
     * @return Group text
     */
    public String getGroupText(int groupPosition)
    {
        return items.get(groupPosition).first;
    }

    /**
     * Returns the number of group items.
     * 
     * @return The FAQs number.
     */
    @Override
    public int getGroupCount()
    {
        return items.size();
    }

    /**
     * Returns the identifier in a specified group position.
     * 
     * @param groupPosition Group position
     * @return Group id
     */
    @Override
    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    /**
     * Ids are positions and shift whenever the list changes, so they are reported as unstable.
     */
    @Override
    public boolean hasStableIds()
    {
        return false;
    }

    /**
     * Answers are display only and never report as selectable.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return false;
    }
}
