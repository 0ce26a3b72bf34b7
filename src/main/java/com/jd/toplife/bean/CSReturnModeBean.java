package com.jd.toplife.bean;

import java.io.Serializable;

/** A way of returning goods: code 4 pickup at the door, 40 sent back by express. */
public class CSReturnModeBean implements Serializable {

    private int code;
    private String returnType;
    /**
     * select marks the mode chosen on screen. Keeping at most one mode selected is left to the
     * caller.
     */
    private boolean select;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getReturnType() {
        return returnType;
    }

    public void setReturnType(String returnType) {
        this.returnType = returnType;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
