package com.calmetra.wmc.chats.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.components.actionbar.ActionBar;
import com.calmetra.wmc.components.actionbar.ActionItem;

/**
 * Shows a chat list of its own, under an action bar whose back action closes the activity. Started
 * with OPEN_SPAM_FOLDER and IS_SPAM_FOLDER, it lists the messages of blocked senders.
 */
public class ChatListActivity extends BaseActivity {

    public ChatListActivity() {
        tag = "ChatListActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_list_activity);

        ActionBar actionBar = (ActionBar) findViewById(R.id.ab_actionbar);
        actionBar.setBackAction(new ActionItem("Back").setTitleResId(R.string.chat_spam_folder_title)
                .setListener(new ChatListCloseCallback(this)));

        // Runs only on first creation; on recreation the framework restores the list fragment.
        if (savedInstanceState == null) {
            ChatListFragment fragment = ChatListFragment.newInstance();
            fragment.setArguments(getIntent());
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_chat_list, fragment).commit();
        }
    }

    /**
     * Key-up goes to the list fragment first. Only keys it does not handle reach the activity.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fl_chat_list);
        if (fragment != null && fragment.handleKeyUp(keyCode)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
