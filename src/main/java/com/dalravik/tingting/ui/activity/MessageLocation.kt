/*
 * Names the two sides a message can be placed on, left or right.
 */
package com.dalravik.tingting.ui.activity

enum class MessageLocation{
    LEFT,RIGHT
}
