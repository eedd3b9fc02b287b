// Stand-in for the Easemob (环信) chat SDK, which can't be had here: one account's messages with one
// other user, oldest first, as the in-process chat service (EMChatManager) keeps them.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    private final List<EMMessage> messages = new ArrayList<EMMessage>();

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(messages);
    }

    synchronized void add(EMMessage message) {
        messages.add(message);
    }
}
