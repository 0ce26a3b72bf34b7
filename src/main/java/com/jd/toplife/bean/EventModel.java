package com.jd.toplife.bean;

import java.io.Serializable;

/**
 * A calendar event the app adds for a live show reminder: its text and its start time in
 * milliseconds.
 */
public class EventModel implements Serializable {
    private String content;
    /**
     * The time is text, not a number, so callers must parse it before using it as a time.
     */
    private String time;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
