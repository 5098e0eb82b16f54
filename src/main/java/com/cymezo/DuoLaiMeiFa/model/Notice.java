/*
 * Message record holding a subject, body, sender, receiver, a read flag, a link and an integer
 * type. Subject, sender, receiver and the read flag have setters, while body, link and type are
 * set only by the constructor.
 */
package com.cymezo.DuoLaiMeiFa.model;

public class Notice {

    private String subject;
    private String body;
    private String sender;
    private String receiver;
    private boolean read;
    private String link;
    private int type;

    /**
     * Arguments are stored as given, with no null or range checks. The type is kept as a raw int.
     */
    public Notice(String subject, String body, String sender, String receiver, boolean read, String link, int type) {

        this.subject = subject;
        this.body = body;
        this.sender = sender;
        this.receiver = receiver;
        this.read = read;
        this.link = link;
        this.type = type;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String mSubject) {
        this.subject = mSubject;
    }

    public String getBody() {
        return body;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String mSender) {
        this.sender = mSender;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String mReceiver) {
        this.receiver = mReceiver;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean mRead) {
        this.read = mRead;
    }

    public String getLink() {
        return link;
    }

    public int getType() {
        return type;
    }
}
