/*
 * Wraps a nullable TClassData payload as the top-level result.
 */
package com.jd.toplife.tclass.bean

data class TClassResult(
        var data: TClassData?
)
