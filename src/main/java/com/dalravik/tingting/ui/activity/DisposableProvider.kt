package com.dalravik.tingting.ui.activity

import io.reactivex.disposables.b_2

/**
 * 返回保存的 b_2 实例
 */
internal class DisposableProvider (val d: b_2) : ()-> b_2{
    /**
     * Every call returns the instance given at construction, never a new one.
     */
    override fun invoke(): b_2 {
        return d
    }

}
