package com.quanotor.payment.generalflow.core;

import java.io.Serializable;

/**
 * Data of the caller that the flows pass through unchanged; it is kept across the activity's
 * saved state.
 */
public class AppDataInfo implements Serializable {
    /**
     * Fixed version id, so saved state reads back while the class stays compatible.
     */
    private static final long serialVersionUID = 1L;
}
