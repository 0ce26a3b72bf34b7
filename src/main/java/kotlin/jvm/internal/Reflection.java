package kotlin.jvm.internal;

import kotlin.reflect.KProperty0;
import kotlin.reflect.KProperty1;
import kotlin.reflect.KProperty2;

/**
 * Static entry point that forwards every call to one ReflectionFactory instance chosen once, at class load.
 */
public class Reflection {
    private static final ReflectionFactory factory;
    private static final kotlin.reflect.KClass[] EMPTY_K_CLASS_ARRAY;

    static {
        ReflectionFactory impl = null;
        try {
            // Uses the full reflection implementation when it is on the classpath. Any of the
            // caught failures leaves impl null.
            impl = (ReflectionFactory) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
        } catch (ClassCastException e) {
        } catch (ClassNotFoundException e2) {
        } catch (InstantiationException e3) {
        } catch (IllegalAccessException e4) {
        }
        if (impl == null) {
            // Fallback when reflection is unavailable, so factory is never null.
            impl = new ReflectionFactory();
        }
        factory = impl;
        // Shared empty array, allocated once.
        EMPTY_K_CLASS_ARRAY = new kotlin.reflect.KClass[0];
    }

    public static kotlin.reflect.KClass getOrCreateKotlinClass(Class jClass) {
        return factory.getOrCreateKotlinClass(jClass);
    }

    public static String renderLambdaToString(Lambda lambda) {
        return factory.renderLambdaToString(lambda);
    }

    public static kotlin.reflect.KFunction function(FunctionReference functionReference) {
        return factory.function(functionReference);
    }

    public static KProperty0 property0(PropertyReference0 propertyReference0) {
        return factory.property0(propertyReference0);
    }

    public static kotlin.reflect.KMutableProperty0 mutableProperty0(MutablePropertyReference0 mutablePropertyReference0) {
        return factory.mutableProperty0(mutablePropertyReference0);
    }

    public static KProperty1 property1(PropertyReference1 propertyReference1) {
        return factory.property1(propertyReference1);
    }

    public static kotlin.reflect.KMutableProperty1 mutableProperty1(MutablePropertyReference1 mutablePropertyReference1) {
        return factory.mutableProperty1(mutablePropertyReference1);
    }

    public static KProperty2 property2(PropertyReference2 propertyReference2) {
        return factory.property2(propertyReference2);
    }

    public static kotlin.reflect.KMutableProperty2 mutableProperty2(MutablePropertyReference2 mutablePropertyReference2) {
        return factory.mutableProperty2(mutablePropertyReference2);
    }
}
