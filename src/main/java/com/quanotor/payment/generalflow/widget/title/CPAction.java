package com.quanotor.payment.generalflow.widget.title;

import java.io.Serializable;

/**
 * A title-bar action that a web page asks for.
 */
public class CPAction implements Serializable {
    /**
     * Fixed, so serialized forms stay readable. The class has no fields.
     */
    private static final long serialVersionUID = 1L;
}
