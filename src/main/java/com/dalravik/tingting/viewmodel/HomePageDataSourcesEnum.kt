/*
 * Marks whether home page data came from the network interface or from another source.
 */
package com.dalravik.tingting.viewmodel

enum class HomePageDataSourcesEnum{
    INTERFACE_DATA,//接口数据
    OTHER_DATA//其它数据
}
