package com.talrinor.maframe;

import java.io.Serializable;

/**
 * Screen data of an activity, kept across re-creation through the saved state.
 */
public interface UIData extends Serializable {
}
