package com.jd.toplife.bean;

import java.io.Serializable;

/**
 * A cart line's presale activity.
 */
public class PresellVO implements Serializable {
}
