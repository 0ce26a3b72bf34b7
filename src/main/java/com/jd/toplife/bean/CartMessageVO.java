package com.jd.toplife.bean;

import java.io.Serializable;

/**
 * A note the cart shows on one of its lines.
 */
public class CartMessageVO implements Serializable {
}
