/*
 * Marker annotation for types, parameters and fields. Source retention means nothing can read it
 * at run time.
 */
package com.dalravik.tingting.annotations

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Target(AnnotationTarget.TYPE, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD)
@Retention(AnnotationRetention.SOURCE)
annotation class CommentMessageTargetType
