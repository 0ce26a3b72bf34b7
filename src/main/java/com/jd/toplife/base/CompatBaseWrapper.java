/*
 * Empty subclass of BoreBaseEntity that adds no fields or behavior.
 */
package com.jd.toplife.base;

public class CompatBaseWrapper extends com.boredream.bdcodehelper.base.BoreBaseEntity {

}
