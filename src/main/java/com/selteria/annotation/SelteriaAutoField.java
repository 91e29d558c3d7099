package com.selteria.annotation;

import com.selteria.myframe.SelteriaAutoStrategy;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Kept at runtime because SelteriaBeanProcessor reads it by reflection from mapper methods at
 * startup.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SelteriaAutoField {
    SelteriaAutoStrategy strategy()default SelteriaAutoStrategy.ALL;
    String[] fields()default {};
    String alias()default "";
}
