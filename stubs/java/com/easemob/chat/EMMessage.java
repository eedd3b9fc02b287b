// Stand-in for the Easemob (环信) chat SDK, which can't be had here: a text or picture message (a
// picture travels as its local file path) between two accounts of the in-process chat service.
package com.easemob.chat;

public class EMMessage {

    public enum Type { TXT, IMAGE }

    public enum Direct { SEND, RECEIVE }

    private final Type type;
    private final String content;
    final String to;
    private final Direct direct;
    private final long msgTime;
    String from;

    private EMMessage(Type type, String content, String from, String to, Direct direct, long msgTime) {
        this.type = type;
        this.content = content;
        this.from = from;
        this.to = to;
        this.direct = direct;
        this.msgTime = msgTime;
    }

    public static EMMessage createTxtSendMessage(String text, String to) {
        return new EMMessage(Type.TXT, text, null, to, Direct.SEND, System.currentTimeMillis());
    }

    public static EMMessage createImageSendMessage(String filePath, String to) {
        return new EMMessage(Type.IMAGE, filePath, null, to, Direct.SEND, System.currentTimeMillis());
    }

    EMMessage copyReceived() {
        return new EMMessage(type, content, from, to, Direct.RECEIVE, msgTime);
    }

    public Type getType() {
        return type;
    }

    /** The text of a text message, the local file path of a picture. */
    public String getContent() {
        return content;
    }

    public String getFrom() {
        return from;
    }

    public Direct direct() {
        return direct;
    }

    public long getMsgTime() {
        return msgTime;
    }
}
