package com.tt.common.utils.crypto

import com.tt.common.utils.HashUtils

/**
 * Passwords leave the app only as this digest, never as typed.
 */
object PasswordEncryptor {

    /**
     * The MD5 of the password as 32 lowercase hex digits.
     */
    fun encrypt(password: String): String = HashUtils.hash(password)
}
