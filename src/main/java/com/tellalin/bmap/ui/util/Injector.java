package com.tellalin.bmap.ui.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Lets a screen decorate values of one type (e.g. Presets) that other parts of the same screen, and
 * the screens it opens, hand on. A screen registers an Injector for a type; callers look it up by
 * their context and the type, and pass the value through unchanged when none is registered.
 */
public class Injector {
    private static final Map<Context, Map<Class<?>, Injector>> injectors = new WeakHashMap<>();

    public static synchronized void register(Context context, Class<?> type, Injector injector) {
        Map<Class<?>, Injector> byType = injectors.get(context);
        if (byType == null) {
            byType = new HashMap<>();
            injectors.put(context, byType);
        }
        byType.put(type, injector);
    }

    public static synchronized void unregister(Context context, Class<?> type) {
        Map<Class<?>, Injector> byType = injectors.get(context);
        if (byType != null) {
            byType.remove(type);
        }
    }

    /**
     * @return the injector registered for the type on this context; else the one a screen still
     * alive registered for it (the screen that opened this one, e.g. the home screen for the mode
     * screens), or null
     */
    public static synchronized Injector get(Context context, Class<?> type) {
        Map<Class<?>, Injector> byType = injectors.get(context);
        Injector injector = byType == null ? null : byType.get(type);
        for (Iterator<Map<Class<?>, Injector>> others = injectors.values().iterator();
                injector == null && others.hasNext(); ) {
            injector = others.next().get(type);
        }
        return injector;
    }

    public static Injector getInstance(Context context, Class<?> type) {
        return get(context, type);
    }

    /**
     * Decorates the value; the base injector hands it back unchanged.
     */
    public Object apply(Object value) {
        return value;
    }

    public Object inject(Object value) {
        return apply(value);
    }

    /**
     * An injector that also shows the volume and tone the device reports.
     */
    public abstract static class Component extends Injector {
        public abstract void showVolume(int volume);

        public abstract void showTone(int tone);
    }
}
