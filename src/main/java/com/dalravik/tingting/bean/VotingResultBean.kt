/*
 * Holds one vote tally: a person count and a float percentage.
 */
package com.dalravik.tingting.bean

data class VotingResultBean(
        val person: Int,
        val percent: Float
)
