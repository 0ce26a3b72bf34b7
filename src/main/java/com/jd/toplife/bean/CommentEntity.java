/*
 * Holds one comment entry in public fields that callers read and write directly.
 */
package com.jd.toplife.bean;

public class CommentEntity {
    public int type;
    public String content;
    public String user;
    public String text;
    public boolean isAnchor;
    public boolean isUserPlus;
    public int userTag;


    /**
     * Sets every field except text, which stays null until a caller assigns it.
     */
    public CommentEntity(int type, String content, String user, boolean isAnchor, boolean isUserPlus, int userTag) {
        this.type = type;
        this.content = content;
        this.user = user;
        this.isAnchor = isAnchor;
        this.isUserPlus = isUserPlus;
        this.userTag = userTag;
    }
}
