/* Stand-in for androidx.annotation.StyleRes (AndroidX is not served here): a marker only. */
package androidx.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface StyleRes {
}
