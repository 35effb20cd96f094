/*
 * Holds two integer kind constants, with values 1 and 2.
 */
package com.tt.player.repository.m

object PlayKind {
    const val KIND_FIRST = 1
    const val KIND_SECOND = 2
}
