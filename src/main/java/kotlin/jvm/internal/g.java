package kotlin.jvm.internal;

import kotlin.reflect.k;
import kotlin.reflect.l;
import kotlin.reflect.m;

/**
 * Static entry point that forwards every call to one h instance chosen once, at class load.
 */
public class g {
    private static final h a;
    private static final kotlin.reflect.c_2[] b;

    static {
        h hVar = null;
        try {
            // Uses the full reflection implementation when it is on the classpath. Any of the
            // caught failures leaves hVar null.
            hVar = (h) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
        } catch (ClassCastException e) {
        } catch (ClassNotFoundException e2) {
        } catch (InstantiationException e3) {
        } catch (IllegalAccessException e4) {
        }
        if (hVar == null) {
            // Fallback when reflection is unavailable, so a is never null.
            hVar = new h();
        }
        a = hVar;
        // Shared empty array, allocated once.
        b = new kotlin.reflect.c_2[0];
    }

    public static kotlin.reflect.c_2 a(Class jClass) {
        return a.a(jClass);
    }

    public static String a(Lambda lambda) {
        return a.a(lambda);
    }

    public static kotlin.reflect.e a(FunctionReference functionReference) {
        return a.a(functionReference);
    }

    public static k a(PropertyReference0 propertyReference0) {
        return a.a(propertyReference0);
    }

    public static kotlin.reflect.g a(MutablePropertyReference0 mutablePropertyReference0) {
        return a.a(mutablePropertyReference0);
    }

    public static l a(PropertyReference1 propertyReference1) {
        return a.a(propertyReference1);
    }

    public static kotlin.reflect.h a(MutablePropertyReference1 mutablePropertyReference1) {
        return a.a(mutablePropertyReference1);
    }

    public static m a(PropertyReference2 propertyReference2) {
        return a.a(propertyReference2);
    }

    public static kotlin.reflect.i a(MutablePropertyReference2 mutablePropertyReference2) {
        return a.a(mutablePropertyReference2);
    }
}
