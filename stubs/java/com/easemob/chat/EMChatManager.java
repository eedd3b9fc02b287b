// Stand-in for the Easemob (环信) chat SDK, which can't be had here: an in-process chat service. Its
// "server" side (static) keeps the accounts made in this run and every account's conversations; a
// client (getInstance() is the app's) logs in as one account, and a message it sends is stored in the
// sender's and the receiver's conversations and handed to the listeners of every client logged in as
// the receiver.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

    /** Easemob error codes: account already there / unknown user or wrong password / not logged in. */
    private static final int USER_ALREADY_EXISTS = -1015;
    private static final int INVALID_PASSWORD_USERNAME = -1005;
    private static final int NOT_LOGGED_IN = -1001;

    private static final Map<String, String> accounts = new HashMap<String, String>();
    /** owner -> peer -> the owner's conversation with the peer */
    private static final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
    private static final List<EMChatManager> online = new ArrayList<EMChatManager>();

    private static final EMChatManager instance = new EMChatManager();

    private String currentUser;
    private final List<EMMessageListener> listeners = new ArrayList<EMMessageListener>();

    private EMChatManager() {
    }

    public static EMChatManager getInstance() {
        return instance;
    }

    public void createAccountOnServer(String username, String password) throws EaseMobException {
        synchronized (accounts) {
            if (accounts.containsKey(username)) {
                throw new EaseMobException(USER_ALREADY_EXISTS, "user already exist");
            }
            accounts.put(username, password);
        }
    }

    public void login(String username, String password, EMCallBack callback) {
        boolean ok;
        synchronized (accounts) {
            ok = password != null && password.equals(accounts.get(username));
            if (ok) {
                online.remove(this);
                currentUser = username;
                online.add(this);
            }
        }
        if (ok) {
            callback.onSuccess();
        } else {
            callback.onError(INVALID_PASSWORD_USERNAME, "invalid user or password");
        }
    }

    public void logout(EMCallBack callback) {
        synchronized (accounts) {
            online.remove(this);
            currentUser = null;
        }
        callback.onSuccess();
    }

    /** Conversations stay on the service side, so there is nothing to load. */
    public void loadAllConversations() {
    }

    /** The logged-in account's conversation with the user (empty when they never wrote). */
    public EMConversation getConversation(String username) {
        synchronized (accounts) {
            return currentUser == null ? new EMConversation() : conversation(currentUser, username);
        }
    }

    /** Sends from the logged-in account to the message's receiver. */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        List<EMMessageListener> receivers = new ArrayList<EMMessageListener>();
        EMMessage received;
        synchronized (accounts) {
            if (currentUser == null) {
                received = null;
            } else {
                message.from = currentUser;
                conversation(currentUser, message.to).add(message);
                received = message.copyReceived();
                conversation(message.to, currentUser).add(received);
                for (EMChatManager client : online) {
                    if (message.to.equals(client.currentUser)) {
                        receivers.addAll(client.listeners);
                    }
                }
            }
        }
        if (received == null) {
            callback.onError(NOT_LOGGED_IN, "not logged in");
            return;
        }
        callback.onSuccess();
        for (EMMessageListener listener : receivers) {
            listener.onMessageReceived(received);
        }
    }

    public void addMessageListener(EMMessageListener listener) {
        synchronized (accounts) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        synchronized (accounts) {
            listeners.remove(listener);
        }
    }

    boolean isLoggedIn() {
        synchronized (accounts) {
            return currentUser != null;
        }
    }

    private static EMConversation conversation(String owner, String peer) {
        Map<String, EMConversation> mine = conversations.get(owner);
        if (mine == null) {
            mine = new HashMap<String, EMConversation>();
            conversations.put(owner, mine);
        }
        EMConversation c = mine.get(peer);
        if (c == null) {
            c = new EMConversation();
            mine.put(peer, c);
        }
        return c;
    }
}
