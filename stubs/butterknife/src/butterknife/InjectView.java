/* Part of the ButterKnife stand-in (see ButterKnife.java); the app's $$ViewInjector classes do the binding. */
package butterknife;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface InjectView {
    int value();

    /** Set where no $$ViewInjector binds the field; inject() then looks the view up itself. */
    boolean disabled() default false;
}
