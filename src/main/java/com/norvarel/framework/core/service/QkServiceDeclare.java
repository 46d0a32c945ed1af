package com.norvarel.framework.core.service;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Declares the class as the implementation of the service api for ServiceLocator.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface QkServiceDeclare {
    Class<?> api();

    boolean singleton() default false;
}
