/*
 * Wraps a comment total; total is a var, so it can be updated in place.
 */
package com.tt.base.bean

data class CommentCount(var total: Int)
