/*
 * Exposes the prtSV pull-to-refresh scroll view of one DiscoveryFragment as a mutable property
 * reference object; get reads and set replaces that field on the fragment given to the
 * constructor.
 */
package com.dalravik.tingting.ui.fragment

import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshObserveScrollViewExtension
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

internal class PrtSvPropertyReference(fragment: DiscoveryFragment) : MutablePropertyReference0(fragment) {
    override val name: String get() = "prtSV"
    override fun getSignature(): String = "getPrtSV()Lcom/dalravik/tingting/ui/view/pulltorefresh/PullToRefreshObserveScrollViewExtension;"
    override fun getOwner(): KDeclarationContainer = kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(DiscoveryFragment::class.java)
    override fun get(): Any? {
        return (receiver as DiscoveryFragment).prtSV
    }

    /**
     * The cast makes set throw for any value that is not a
     * PullToRefreshObserveScrollViewExtension.
     */
    override fun set(v: Any?) {
        (receiver as DiscoveryFragment).prtSV = v as PullToRefreshObserveScrollViewExtension
    }
}
