/* Part of the ButterKnife stand-in (see ButterKnife.java); the app's $$ViewInjector classes do the binding. */
package butterknife;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD})
public @interface OnLongClick {
    int[] value();
}
