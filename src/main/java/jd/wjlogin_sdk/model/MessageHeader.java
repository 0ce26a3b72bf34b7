package jd.wjlogin_sdk.model;

/**
 * The fixed header of a login packet; in an answer, status is the server's reply code (0: done).
 */
public class MessageHeader {
    /**
     * No setter checks or converts its value, so ranges and byte order are left to whoever writes
     * or reads the packet.
     */
    private short flUid;
    /**
     * Kept as a long, so it can hold values above Integer.MAX_VALUE without turning negative.
     */
    private long flLen;
    private int partition;
    private int seq;
    private int clientIp;
    private short cmd;
    private short subCmd;
    private short appId;
    private short version;
    private byte status;

    public short getFlUid() { return flUid; }
    public void setFlUid(short flUid) { this.flUid = flUid; }
    public long getFlLen() { return flLen; }
    public void setFlLen(long flLen) { this.flLen = flLen; }
    public int getPartition() { return partition; }
    public void setPartition(int partition) { this.partition = partition; }
    public int getSeq() { return seq; }
    public void setSeq(int seq) { this.seq = seq; }
    public int getClientIp() { return clientIp; }
    public void setClientIp(int clientIp) { this.clientIp = clientIp; }
    public short getCmd() { return cmd; }
    public void setCmd(short cmd) { this.cmd = cmd; }
    public short getSubCmd() { return subCmd; }
    public void setSubCmd(short subCmd) { this.subCmd = subCmd; }
    public short getAppId() { return appId; }
    public void setAppId(short appId) { this.appId = appId; }
    public short getVersion() { return version; }
    public void setVersion(short version) { this.version = version; }
    public byte getStatus() { return status; }
    public void setStatus(byte status) { this.status = status; }
}
