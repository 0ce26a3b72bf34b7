/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.jd.toplife.bean;

public class SaleMoneyBean {
}
