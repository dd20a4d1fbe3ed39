/*
 * Marks a type with a package name string and a class; the marks stay in class files but cannot be
 * read through reflection at runtime.
 */
package com.dravitra.lib_annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface WechatEntryAnnotation {
    String packaeName();

    Class superClass();
}
