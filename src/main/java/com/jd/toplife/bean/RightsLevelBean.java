package com.jd.toplife.bean;

import java.io.Serializable;

/**
 * The member level a special right belongs to.
 */
public class RightsLevelBean implements Serializable {
}
