package com.weltetia.eventbus;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记订阅方法：public、只有一个参数（事件类型）
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
    /**
     * Runtime retention lets register find the annotation by reflection. ASYNC is the only mode.
     */
    ThreadMode threadMode() default ThreadMode.ASYNC;
}
