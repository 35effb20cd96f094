/*
 * Function object that always returns the LiveViewModel it was built with.
 */
package com.dalravik.tingting.viewmodel

internal class LikeTimerViewModelProvider(private val model: LiveViewModel) : () -> LiveViewModel? {
        override fun invoke(): LiveViewModel? {
            return model
        }
    }
