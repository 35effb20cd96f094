package com.dalravik.tingting.bean

/**
 * The property is spelled new_verison, and callers must use that exact spelling.
 */
data class PrivacyPolicyBean(val new_verison: Int)
