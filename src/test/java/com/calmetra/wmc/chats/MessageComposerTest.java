package com.calmetra.wmc.chats;

import static com.calmetra.wmc.TestApp.idle;
import static com.calmetra.wmc.TestApp.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.EditText;

import com.calmetra.wmc.TabNavActivity;
import com.calmetra.wmc.TestApp;
import com.calmetra.wmc.chats.ui.BaseChatActivity;
import com.calmetra.wmc.chats.ui.MessageComposerActivity;
import com.calmetra.wmc.chats.ui.SingleChatActivity;
import com.calmetra.wmc.components.actionbar.ActionBar;
import com.singtel.wavee.release.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import standin.Core;
import standin.Peer;

/**
 * A new message from the Recent tab's composer: a recipient typed into the chips field, the
 * message typed and sent, and the peer of the native core's stand-in on the other side.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageComposerTest {

    private static final String BOB = "tel:+15551234567";

    private ActivityController<TabNavActivity> home;

    @Before
    public void startApp() throws Exception {
        Core.reset();
        TestApp.catchCrashes();
        home = TestApp.launch();
    }

    @Test
    public void messageComposedToTypedRecipientReachesPeer() {
        ((ActionBar) home.get().findViewById(R.id.ab_bottom_actionbar)).findActionView("Message composer").performClick();
        idle();
        home.pause().stop();
        Activity composer = TestApp.show(MessageComposerActivity.class);

        ((EditText) composer.findViewById(R.id.et_contact_recipients)).append("+15551234567;");
        idle();
        ((EditText) composer.findViewById(R.id.et_chat_input_message)).setText("Hello from the composer");
        composer.findViewById(R.id.iv_chat_send_button).performClick();
        idle();

        Activity chat = TestApp.show(SingleChatActivity.class);
        assertEquals(Collections.singletonList("Hello from the composer"),
                shown(chat.findViewById(R.id.lv_list_messages), R.id.tv_message_text));
        assertEquals(1, Peer.threadIds(BOB).size());
        // the chat's menu offers to delete the message, which came in while its history was loading
        assertNotNull(((BaseChatActivity) chat).getTopActionBar().findAction("Multi delete mode"));
        assertNull(TestApp.crash());
    }
}
