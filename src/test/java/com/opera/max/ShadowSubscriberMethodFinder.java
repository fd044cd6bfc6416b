package com.opera.max;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Method;
import java.util.List;

/**
 * The host's reflection, as Android's (registered in robolectric.properties, with the event bus
 * among its instrumented packages): Android invokes a public method whatever its class's access,
 * while the JVM refuses one declared in a class that isn't public, such as an anonymous subscriber.
 * Here the event bus's subscriber methods are made accessible when it finds them.
 */
@Implements(className = "de.greenrobot.event.SubscriberMethodFinder", isInAndroidSdk = false)
public class ShadowSubscriberMethodFinder {
    @RealObject
    private Object finder;

    @Implementation
    protected List<?> findSubscriberMethods(Class<?> subscriberClass) {
        List<?> found = Shadow.directlyOn(finder, "de.greenrobot.event.SubscriberMethodFinder",
                "findSubscriberMethods", ClassParameter.from(Class.class, subscriberClass));
        for (Object subscriberMethod : found) {
            ReflectionHelpers.<Method>getField(subscriberMethod, "method").setAccessible(true);
        }
        return found;
    }
}
