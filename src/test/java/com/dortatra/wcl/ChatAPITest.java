package com.dortatra.wcl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calmetra.wmc.chats.object.MessageStateMapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Core;
import standin.Peer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChatAPITest {

    private static final String BOB = "tel:+15551234567";

    private final List<ChatMessage.State> updates = new ArrayList<ChatMessage.State>();
    private final List<ChatMessage> sent = new ArrayList<ChatMessage>();
    private final List<Entry> history = new ArrayList<Entry>();

    @Before
    public void setUp() {
        Core.reset();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ChatMessage loadOnlyMessage(URI peer) {
        HistoryFilter filter = new HistoryFilter();
        filter.setUri(peer);
        history.clear();
        HistoryAPI.loadHistoryFiltered(entries -> history.addAll(entries), filter, false);
        idle();
        assertEquals(1, history.size());
        return ((ChatMessageEntry) history.get(0)).getData();
    }

    @Test
    public void sentMessageIsStoredAndComesBackDeliveredThenRead() {
        URI bob = new URI(BOB);
        ChatAPI.subscribeFilteredEventMessageUpdated(message -> updates.add(message.getState()), bob);
        ChatAPI.subscribeFilteredEventMessageUpdated(message -> updates.add(null), new URI("tel:+15559999999"));

        SessionAPI.registerSession(); // the core sends once registered
        idle();
        ChatAPI.sendMessage(message -> sent.add(message), bob, "Hello Bob".getBytes(Charset.forName("UTF-8")),
                new MediaType("text/plain"), ChatMessage.Tech.TECH_IM);
        idle();

        assertEquals(1, sent.size());
        assertEquals(Arrays.asList(ChatMessage.State.STATE_SENT, ChatMessage.State.STATE_DELIVERED), updates);
        ChatMessage stored = loadOnlyMessage(bob);
        assertEquals("Hello Bob", stored.getContent());
        assertFalse(stored.getIncoming());
        assertEquals(MessageStateMapper.MessageState.STATE_DELIVERED, MessageStateMapper.stateOf(stored));

        Peer.readMessage(stored.getId());
        idle();
        assertEquals(MessageStateMapper.MessageState.STATE_DISPLAYED, MessageStateMapper.stateOf(loadOnlyMessage(bob)));
    }
}
