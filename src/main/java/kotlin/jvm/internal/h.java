package kotlin.jvm.internal;

import kotlin.reflect.k;
import kotlin.reflect.l;
import kotlin.reflect.m;

/**
 * Default implementation that needs no reflection library. Most methods return their argument
 * unchanged.
 */
public class h {
    public kotlin.reflect.c_2 a(Class jClass) {
        return new b_2(jClass);
    }

    public String a(Lambda lambda) {
        // Takes the first generic interface, so it assumes the lambda class implements at least
        // one. Otherwise the index throws.
        String obj = lambda.getClass().getGenericInterfaces()[0].toString();
        // Drops the package prefix, for example "kotlin.jvm.functions.Function1<...>" becomes
        // "Function1<...>". Other names are returned whole.
        return obj.startsWith("kotlin.jvm.functions.") ? obj.substring("kotlin.jvm.functions.".length()) : obj;
    }

    public kotlin.reflect.e a(FunctionReference functionReference) {
        return functionReference;
    }

    public k a(PropertyReference0 propertyReference0) {
        return propertyReference0;
    }

    public kotlin.reflect.g a(MutablePropertyReference0 mutablePropertyReference0) {
        return mutablePropertyReference0;
    }

    public l a(PropertyReference1 propertyReference1) {
        return propertyReference1;
    }

    public kotlin.reflect.h a(MutablePropertyReference1 mutablePropertyReference1) {
        return mutablePropertyReference1;
    }

    public m a(PropertyReference2 propertyReference2) {
        return propertyReference2;
    }

    public kotlin.reflect.i a(MutablePropertyReference2 mutablePropertyReference2) {
        return mutablePropertyReference2;
    }
}
