/*
 * Annotation carrying a column name and an index flag that defaults to false; runtime retention
 * lets reflection read it.
 */
package com.nhn.android.m2base.db.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
	String name();
	boolean index() default false;

}
