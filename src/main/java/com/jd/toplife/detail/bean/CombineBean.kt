/*
 * Holds a package-level request code constant for this package.
 */
package com.jd.toplife.detail.bean

const val REQUEST_CODE = 9981
