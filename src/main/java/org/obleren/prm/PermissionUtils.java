package org.obleren.prm;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

public class PermissionUtils {

    public static final int GRANTED = 0;
    /** Denied, and the system would show a rationale: the user may still be asked again. */
    public static final int DENIED_RATIONALE = 1;
    /** Denied for good (or never asked from an activity). */
    public static final int DENIED = 2;

    public static int getDenialType(Context context, String permission) {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            return GRANTED;
        }
        if (context instanceof Activity
                && ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) {
            return DENIED_RATIONALE;
        }
        return DENIED;
    }

    /**
     * Calls every method of target (and its superclasses) that carries the given annotation with
     * value() == requestCode, passing the permissions when the method takes a String[].
     */
    public static void invokeAnnotated(Object target, int requestCode, Class<? extends Annotation> annotation, String[] permissions) {
        for (Class<?> clazz = target.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
            for (Method method : clazz.getDeclaredMethods()) {
                Annotation mark = method.getAnnotation(annotation);
                if (mark == null) {
                    continue;
                }
                try {
                    int value = (Integer) annotation.getMethod("value").invoke(mark);
                    if (value != requestCode) {
                        continue;
                    }
                    method.setAccessible(true);
                    Class<?>[] params = method.getParameterTypes();
                    if (params.length == 0) {
                        method.invoke(target);
                    } else if (params.length == 1 && params[0] == String[].class) {
                        method.invoke(target, (Object) permissions);
                    }
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot call " + method, e);
                }
            }
        }
    }
}
