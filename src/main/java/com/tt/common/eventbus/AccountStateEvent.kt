/*
 * Event carrying an integer account state, read through getStateValue.
 */
package com.tt.common.eventbus

data class AccountStateEvent (private val state: Int) {

    fun getStateValue() = state

    companion object {
        const val ACCOUNT_STATE_1 = 1
        const val ACCOUNT_STATE_2 = 2
    }
}
