/*
 * Stand-in for the xUtils view-injection library, which no registry serves: fills the fields
 * annotated with @ViewInject with the views of their ids, by reflection.
 */
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

/**
 * View injection. The annotated fields of the object's class and of its superclasses are filled,
 * up to the first class of the Android framework, the support library or the JDK.
 */
public class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Fills the activity's annotated fields with views found in its content.
     */
    public static void inject(Activity activity) {
        injectObject(activity, new ViewFinder(activity, null));
    }

    /**
     * Fills the handler's annotated fields with views found under the given view (a fragment's
     * root view, a list row, ...).
     */
    public static void inject(Object handler, View view) {
        injectObject(handler, new ViewFinder(null, view));
    }

    private static void injectObject(Object handler, ViewFinder finder) {
        Class<?> cls = handler.getClass();
        while (cls != null && !isLibraryClass(cls)) {
            for (Field field : cls.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject == null) {
                    continue;
                }
                View view = finder.findViewById(viewInject.value());
                if (view == null) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    field.set(handler, view);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException("cannot inject " + cls.getName() + "." + field.getName(), e);
                }
            }
            cls = cls.getSuperclass();
        }
    }

    private static boolean isLibraryClass(Class<?> cls) {
        String name = cls.getName();
        return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.");
    }

    /**
     * Looks views up in an activity or under a view.
     */
    private static class ViewFinder {
        private final Activity activity;
        private final View view;

        ViewFinder(Activity activity, View view) {
            this.activity = activity;
            this.view = view;
        }

        View findViewById(int id) {
            return activity != null ? activity.findViewById(id) : view.findViewById(id);
        }
    }
}
