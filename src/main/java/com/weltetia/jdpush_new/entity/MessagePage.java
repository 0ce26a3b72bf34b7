package com.weltetia.jdpush_new.entity;

/**
 * 一帧推送协议消息：命令字和消息体（明文）
 */
public class MessagePage {
    private short command;
    /**
     * Holds plain text before MessageCodec. It is null for the heartbeat page, which has no body.
     */
    private String msgBody;

    public short getCommand() {
        return command;
    }

    public void setCommand(short command) {
        this.command = command;
    }

    public String getMsgBody() {
        return msgBody;
    }

    public void setMsgBody(String msgBody) {
        this.msgBody = msgBody;
    }
}
