package common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method that org.obleren.prm.PermissionActivity calls when permissions were denied but may be asked again (a rationale can be shown) for
 * the request code in {@link #value()}. The method takes a String[] of permissions, or nothing.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnPermissionRationale {
    int value();
}
