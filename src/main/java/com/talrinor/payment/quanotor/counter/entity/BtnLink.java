package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class BtnLink implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The only link value this class defines.
     */
    public static final String FINISH = "FINISH";

}
