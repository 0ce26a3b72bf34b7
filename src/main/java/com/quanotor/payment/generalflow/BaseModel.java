package com.quanotor.payment.generalflow;

import java.io.Serializable;

/**
 * Base of the data that a page is opened with; it is kept across the activity's saved state.
 */
public abstract class BaseModel implements Serializable {
    private static final long serialVersionUID = 1L;
}
