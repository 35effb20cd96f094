/*
 * Lists the API environments; CommonEnvironment starts with API_RELEASE.
 */
package com.tt.common.bean

/**
 * 区分线上版，测试版
 */
enum class APIEnum {

    API_RELEASE,

    API_TEST,

    API_DEV,
}
