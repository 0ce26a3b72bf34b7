/*
 * Default factory that turns Java classes, lambdas and Kotlin function and property references
 * into reflection objects. Each reference method returns its argument unchanged, because the
 * reference class already satisfies the matching reflect interface. Only class lookup and lambda
 * rendering do real work.
 */
package kotlin.jvm.internal;

import kotlin.reflect.KProperty0;
import kotlin.reflect.KProperty1;
import kotlin.reflect.KProperty2;

public class ReflectionFactory {
    public kotlin.reflect.KClass getOrCreateKotlinClass(Class jClass) {
        // Wraps the class in a new ClassReference on every call, with no caching.
        return new ClassReference(jClass);
    }

    public String renderLambdaToString(Lambda lambda) {
        // Renders a lambda by its first generic interface. For example,
        // kotlin.jvm.functions.Function1<java.lang.String, kotlin.Unit> becomes
        // Function1<java.lang.String, kotlin.Unit>, and any other type name is returned whole.
        String obj = lambda.getClass().getGenericInterfaces()[0].toString();
        return obj.startsWith("kotlin.jvm.functions.") ? obj.substring("kotlin.jvm.functions.".length()) : obj;
    }

    public kotlin.reflect.KFunction function(FunctionReference functionReference) {
        return functionReference;
    }

    public KProperty0 property0(PropertyReference0 propertyReference0) {
        return propertyReference0;
    }

    public kotlin.reflect.KMutableProperty0 mutableProperty0(MutablePropertyReference0 mutablePropertyReference0) {
        return mutablePropertyReference0;
    }

    public KProperty1 property1(PropertyReference1 propertyReference1) {
        return propertyReference1;
    }

    public kotlin.reflect.KMutableProperty1 mutableProperty1(MutablePropertyReference1 mutablePropertyReference1) {
        return mutablePropertyReference1;
    }

    public KProperty2 property2(PropertyReference2 propertyReference2) {
        return propertyReference2;
    }

    public kotlin.reflect.KMutableProperty2 mutableProperty2(MutablePropertyReference2 mutablePropertyReference2) {
        return mutablePropertyReference2;
    }
}
