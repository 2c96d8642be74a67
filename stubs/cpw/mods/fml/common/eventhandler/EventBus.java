// Stand-in for Minecraft 1.7.10 / Forge, written from what petmod calls; not the game's code.
package cpw.mods.fml.common.eventhandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Calls the @SubscribeEvent methods of registered objects whose parameter type matches the
 * posted event, by priority. Once an event is canceled, only handlers that receive canceled
 * events still run.
 */
public class EventBus {
    private static final class Listener {
        final Object target;
        final Method method;
        final Class<?> eventType;
        final SubscribeEvent info;

        Listener(Object target, Method method, SubscribeEvent info) {
            this.target = target;
            this.method = method;
            this.eventType = method.getParameterTypes()[0];
            this.info = info;
        }
    }

    private final List<Listener> listeners = new ArrayList<Listener>();

    public synchronized void register(Object target) {
        for (Listener l : listeners) {
            if (l.target == target) {
                return;
            }
        }
        // Only annotations present on the public methods of the object's own class are seen here,
        // whereas FML also honours @SubscribeEvent placed on the same method in a superclass or
        // interface.
        for (Method method : target.getClass().getMethods()) {
            SubscribeEvent info = method.getAnnotation(SubscribeEvent.class);
            if (info == null) {
                continue;
            }
            Class<?>[] params = method.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                throw new IllegalArgumentException("Method " + method + " has @SubscribeEvent but does not take one event");
            }
            method.setAccessible(true);
            listeners.add(new Listener(target, method, info));
        }
        Collections.sort(listeners, new Comparator<Listener>() {
            @Override
            public int compare(Listener a, Listener b) {
                return a.info.priority().compareTo(b.info.priority());
            }
        });
    }

    /** Forgets every handler, as a new game start would. */
    public synchronized void clear() {
        // The FML bus has no clear; it drops handlers one object at a time through unregister,
        // which this stub lacks.
        listeners.clear();
    }

    public synchronized List<Object> getRegisteredObjects() {
        List<Object> out = new ArrayList<Object>();
        for (Listener l : listeners) {
            if (!out.contains(l.target)) {
                out.add(l.target);
            }
        }
        return out;
    }

    /** Posts the event; returns true when it ends up canceled. */
    public boolean post(Event event) {
        List<Listener> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<Listener>(listeners);
        }
        for (Listener l : snapshot) {
            if (!l.eventType.isInstance(event)) {
                continue;
            }
            if (event.isCanceled() && !l.info.receiveCanceled()) {
                continue;
            }
            try {
                l.method.invoke(l.target, event);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        return event.isCanceled();
    }
}
