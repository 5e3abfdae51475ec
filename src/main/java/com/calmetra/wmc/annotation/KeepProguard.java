/*
 * Marker annotation with no elements; without @Retention it defaults to class retention.
 */
package com.calmetra.wmc.annotation;

public @interface KeepProguard {}
