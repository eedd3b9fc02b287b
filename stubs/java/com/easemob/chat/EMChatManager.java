// Stand-in for the Easemob (环信) chat SDK, which can't be had here: an in-process chat "server" that
// keeps the accounts made in this run in memory and the one logged-in user; no messages go anywhere.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {

    /** Easemob error codes: account already there / unknown user or wrong password. */
    private static final int USER_ALREADY_EXISTS = -1015;
    private static final int INVALID_PASSWORD_USERNAME = -1005;

    private static final EMChatManager instance = new EMChatManager();

    private final Map<String, String> accounts = new HashMap<String, String>();
    private String currentUser;

    public static EMChatManager getInstance() {
        return instance;
    }

    public synchronized void createAccountOnServer(String username, String password) throws EaseMobException {
        if (accounts.containsKey(username)) {
            throw new EaseMobException(USER_ALREADY_EXISTS, "user already exist");
        }
        accounts.put(username, password);
    }

    public void login(String username, String password, EMCallBack callback) {
        boolean ok;
        synchronized (this) {
            ok = password != null && password.equals(accounts.get(username));
            if (ok) {
                currentUser = username;
            }
        }
        if (ok) {
            callback.onSuccess();
        } else {
            callback.onError(INVALID_PASSWORD_USERNAME, "invalid user or password");
        }
    }

    public void logout(EMCallBack callback) {
        synchronized (this) {
            currentUser = null;
        }
        callback.onSuccess();
    }

    /** No conversations are kept here, so there is nothing to load. */
    public void loadAllConversations() {
    }

    synchronized boolean isLoggedIn() {
        return currentUser != null;
    }
}
