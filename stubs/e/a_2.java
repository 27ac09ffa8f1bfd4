// Stands in for androidx.annotation.Keep; a marker, itself marked with the real Keep.
package e;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import androidx.annotation.Keep;

@Keep
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface a_2 {
}
