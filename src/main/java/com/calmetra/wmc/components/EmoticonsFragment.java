package com.calmetra.wmc.components;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.singtel.wavee.release.R;

import java.util.List;

public class EmoticonsFragment extends Fragment {

    List<Emoticon> emoticons;
    /**
     * -1 means no page was set; onCreateView then returns a null view and nothing is shown.
     */
    private int position = -1;
    private static final String ARG_POSITION = "position";
    private EmoticonGrid.EmoticonPagerAdapter listener;
    EmoticonSelectionListener callback;

    /**
     * The position also goes into the arguments bundle, so a page the system makes again keeps it;
     * the emoticons and listeners are set again by the pager adapter when it attaches the page.
     */
    public static EmoticonsFragment newInstance(int pos, List<Emoticon> pageEmoticons,
                                                EmoticonGrid.EmoticonPagerAdapter pagerListener,
                                                EmoticonSelectionListener callBack) {
        EmoticonsFragment fragment = new EmoticonsFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(ARG_POSITION, pos);
        fragment.setArguments(arguments);

        fragment.setEmoticons(pageEmoticons);
        fragment.setPosition(pos);
        fragment.setListener(pagerListener);
        fragment.setCallback(callBack);
        return fragment;
    }

    public void setEmoticons(List<Emoticon> emoticons) {
        this.emoticons = emoticons;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setListener(EmoticonGrid.EmoticonPagerAdapter listener) {
        this.listener = listener;
    }

    public void setCallback(EmoticonSelectionListener callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            position = getArguments().getInt(ARG_POSITION, -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = null;
        if (position != -1) {

            view = inflater.inflate(R.layout.emoticons_table, container, false);

            // The grid shows the empty message whenever the adapter reports zero emoticons,
            // including a null list.
            GridView emoticonsGridView = (GridView) view.findViewById(R.id.emoticons_grid);

            //Define the empty view to present on recents
            TextView emptyMessageTextView = (TextView) view.findViewById(R.id.tv_empty_message);
            // Page 0 is the recents tab and gets its own empty message.
            emptyMessageTextView.setText(isRecentsTab() ?
                    R.string.chat_emoticons_keyboard_recents : R.string.chat_emoticons_keyboard);

            //Set the empty view
            emoticonsGridView.setEmptyView(emptyMessageTextView);

            //Set the adapter
            emoticonsGridView.setAdapter(new EmoticonAdapter(emoticons));

            //Grid item click listener
            emoticonsGridView.setOnItemClickListener(new EmoticonGridItemClickListener(this));
        }

        return view;
    }

    /**
     * Verify if the emoticons tab selected is recents
     *
     * @return Boolean: True if recents tab is selected, False otherwise
     */
    private boolean isRecentsTab() {
        return getPosition() == 0;
    }

    /**
     * Get the position where the emoticon is placed
     * 
     * @return Position of the page
     */
    public int getPosition() {
        return position;
    }

    /**
     * Get the pager adapter listener
     * 
     * @return EmoticonPagerAdapter Pager adapter listener
     */
    public EmoticonGrid.EmoticonPagerAdapter getListener() {
        return listener;
    }
}
