/*
 * Declares an element-less marker for types, methods and constructors; CLASS retention keeps it in
 * class files, but runtime reflection cannot read it.
 */
package wit.android.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.METHOD, ElementType.CONSTRUCTOR})
@Retention(RetentionPolicy.CLASS)
public @interface TargetApi {}
