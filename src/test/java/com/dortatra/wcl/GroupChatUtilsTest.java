package com.dortatra.wcl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GroupChatUtilsTest {

    @Test
    public void groupUriIsBuiltAndToldApartFromPeerUris() {
        URI group = GroupChatUtils.createGroupChatURI("42ab", "conf.example.org");
        assertEquals("sip", group.getScheme());
        assertEquals("groupchat-42ab", group.getUsername());
        assertEquals("conf.example.org", group.getHost());
        assertTrue(GroupChatUtils.isGroupChatURI(group));
        assertTrue(GroupChatUtils.isGroupChatURI(new URI(group.toString())));

        assertFalse(GroupChatUtils.isGroupChatURI(new URI("sip:groupchat-@conf.example.org")));
        assertFalse(GroupChatUtils.isGroupChatURI(new URI("tel:+15551234567")));
        assertFalse(GroupChatUtils.isGroupChatURI(new URI("sip:bob@conf.example.org")));
        assertFalse(GroupChatUtils.isGroupChatURI(null));
    }
}
