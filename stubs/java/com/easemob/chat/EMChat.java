// Stand-in for the Easemob (环信) chat SDK, which can't be had here: tells whether a user is logged in
// to the in-process chat manager.
package com.easemob.chat;

public class EMChat {

    private static final EMChat instance = new EMChat();

    public static EMChat getInstance() {
        return instance;
    }

    public boolean isLoggedIn() {
        return EMChatManager.getInstance().isLoggedIn();
    }
}
