/*
 * Unchecked exception that carries the server's error code and message, both set only at
 * construction.
 */
package com.tt.common.net.exception

/**
 * 服务器返回的错误信息
 *
 */
class ServerException : RuntimeException {
    val code: Int
    val msg: String

    constructor(code: Int, msg: String) : super() {
        this.code = code
        this.msg = msg
    }

}
