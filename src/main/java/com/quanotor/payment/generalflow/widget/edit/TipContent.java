package com.quanotor.payment.generalflow.widget.edit;

import java.io.Serializable;

/**
 * What the tip dialog of an input shows: an icon, a title and a description (resource ids, 0 for
 * none).
 */
public class TipContent implements Serializable {
    /**
     * Fixed, so serialized copies still read after compatible changes.
     */
    private static final long serialVersionUID = 1L;

    public int iconRes;
    public int titleRes;
    public int descRes;
}
