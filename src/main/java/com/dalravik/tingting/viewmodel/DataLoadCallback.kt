package com.dalravik.tingting.viewmodel

interface DataLoadCallback {
    /**
     * The two flags are independent, so all four combinations can be passed.
     */
    fun onDataLoaded(data: String,
                     isLoadMore: Boolean,  //是否需要加载更多的数据
                     isSetAdapterData: Boolean //是否需要设置Adapter并传递数据
    )
}
