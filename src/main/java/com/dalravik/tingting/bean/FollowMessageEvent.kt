/*
 * Event object carrying one integer follow value, always set by the constructor.
 */
package com.dalravik.tingting.bean

class FollowMessageEvent {
    var follow = 0

    constructor(follow: Int) {
        this.follow = follow
    }
}
