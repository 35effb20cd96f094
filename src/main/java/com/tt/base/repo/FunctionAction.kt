/*
 * Adapts a Kotlin no-argument lambda to an RxJava Action.
 */
package com.tt.base.repo

import io.reactivex.functions.Action

class FunctionAction(private val func: () -> Unit): Action {
    override fun run() {
        func.invoke()
    }
}
