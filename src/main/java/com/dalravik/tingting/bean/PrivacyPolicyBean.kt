package com.dalravik.tingting.bean

/**
 * The property is spelled new_verison, and callers must use that exact spelling. version is the
 * policy's current version.
 */
data class PrivacyPolicyBean(val new_verison: Int, val version: Int)
