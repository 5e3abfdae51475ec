/*
 * Declares an element-less marker for fields only; SOURCE retention drops it at compile time, so
 * reflection never sees it.
 */
package wit.android.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.SOURCE)
public @interface SdkConstant {}
