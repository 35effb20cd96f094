/*
 * Marks types or parameters; kept in source only, absent at runtime.
 */
package com.dalravik.tingting.ui.activity

@Target(AnnotationTarget.TYPE, AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.SOURCE)
annotation class MessageTypeAnnotation
