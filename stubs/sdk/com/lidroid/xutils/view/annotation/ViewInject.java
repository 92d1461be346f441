/*
 * Stand-in for the xUtils view-injection library, which no registry serves: the annotation that
 * marks a field to be filled with the view of the given id by ViewUtils.inject.
 */
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field to receive the view whose id is {@link #value()}.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {

    /**
     * The view id, an R.id value.
     */
    int value();
}
