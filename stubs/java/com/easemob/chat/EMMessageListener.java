// Stand-in for the Easemob (环信) chat SDK, which can't be had here: told of each message the in-process
// chat service delivers to the account its client is logged in as (on the sender's thread).
package com.easemob.chat;

public interface EMMessageListener {

    void onMessageReceived(EMMessage message);
}
