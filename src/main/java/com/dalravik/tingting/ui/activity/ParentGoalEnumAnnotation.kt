/*
 * Declares a memberless annotation for types and value parameters, kept only in source.
 */
package com.dalravik.tingting.ui.activity

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.TYPE, AnnotationTarget.VALUE_PARAMETER)
annotation class ParentGoalEnumAnnotation
