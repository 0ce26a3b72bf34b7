package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

/**
 * One prize: its name, type, amount and description, with a link and the text for following it.
 */
public class Prize implements Serializable {
    private static final long serialVersionUID = 1L;

    public String jumpDesc;
    /**
     * Amount kept as text exactly as received, so no rounding or parsing happens here.
     */
    public String prizeAmount;
    public String prizeDesc;
    public String prizeName;
    public String prizeType;
    public String prizeUrl;
    /**
     * Set apart from prizeUrl; a true flag does not ensure that prizeUrl holds a value.
     */
    public boolean url;

    public void setPrizeType(String prizeType) {
        this.prizeType = prizeType;
    }

    public void setPrizeAmount(String prizeAmount) {
        this.prizeAmount = prizeAmount;
    }

    public void setPrizeName(String prizeName) {
        this.prizeName = prizeName;
    }

    public void setPrizeDesc(String prizeDesc) {
        this.prizeDesc = prizeDesc;
    }

    public void setJumpDesc(String jumpDesc) {
        this.jumpDesc = jumpDesc;
    }

    public void setUrl(boolean url) {
        this.url = url;
    }

    public void setPrizeUrl(String prizeUrl) {
        this.prizeUrl = prizeUrl;
    }

    public String getPrizeAmount() {
        return prizeAmount;
    }

    public String getPrizeName() {
        return prizeName;
    }

    public String getPrizeDesc() {
        return prizeDesc;
    }

    public boolean isUrl() {
        return url;
    }

    public String getJumpDesc() {
        return jumpDesc;
    }

    public String getPrizeUrl() {
        return prizeUrl;
    }
}
