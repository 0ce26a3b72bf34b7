package com.weltetia.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 进程内的事件总线：register 登记对象上带 {@link Subscribe} 的方法，post 把事件交给参数类型能接收它的方法
 */
public class EventBus {
    private static final EventBus defaultInstance = new EventBus();

    /**
     * Keys are the subscriber objects, compared by equals. Iteration follows registration order,
     * but delivery is asynchronous, so arrival order is not kept.
     */
    private final Map<Object, List<Method>> subscribers = new LinkedHashMap<>();
    private final ExecutorService asyncPool = Executors.newCachedThreadPool();

    public static EventBus getDefault() {
        return defaultInstance;
    }

    public synchronized void register(Object subscriber) {
        List<Method> methods = new ArrayList<>();
        // getMethods returns only public methods, inherited ones included. Annotated methods need
        // exactly one parameter.
        for (Method method : subscriber.getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class) && method.getParameterTypes().length == 1) {
                methods.add(method);
            }
        }
        // Registering again replaces the method list, so no method is delivered twice. An object
        // with no methods still counts as registered.
        subscribers.put(subscriber, methods);
    }

    public synchronized boolean isRegistered(Object subscriber) {
        return subscribers.containsKey(subscriber);
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(final Object event) {
        List<Map.Entry<Object, List<Method>>> targets;
        synchronized (this) {
            // The snapshot lets register and unregister run during dispatch. A subscriber removed
            // after the snapshot may still get this event.
            targets = new ArrayList<>(subscribers.entrySet());
        }
        for (Map.Entry<Object, List<Method>> target : targets) {
            final Object subscriber = target.getKey();
            for (final Method method : target.getValue()) {
                // A method taking a supertype also receives subtypes. A null event matches no
                // method.
                if (method.getParameterTypes()[0].isInstance(event)) {
                    // Each match runs as its own task on the cached pool. The poster never waits.
                    asyncPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            invoke(subscriber, method, event);
                        }
                    });
                }
            }
        }
    }

    private static void invoke(Object subscriber, Method method, Object event) {
        try {
            method.invoke(subscriber, event);
        } catch (InvocationTargetException e) {
            // A subscriber's exception is printed and dropped. It never reaches the poster.
            e.getCause().printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
