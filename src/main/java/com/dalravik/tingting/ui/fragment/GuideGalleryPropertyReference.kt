/*
 * Exposes the mGuideGallery field of one DiscoveryFragment as a mutable property reference object;
 * get reads and set replaces the gallery on the fragment passed to the constructor.
 */
package com.dalravik.tingting.ui.fragment

import com.tt.base.ui.view.guidegallery.GuideGallery
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

internal class GuideGalleryPropertyReference(fragment: DiscoveryFragment) : MutablePropertyReference0(fragment) {
    override val name: String get() = "mGuideGallery"
    override fun getSignature(): String = "getMGuideGallery()Lcom/tt/base/ui/view/guidegallery/GuideGallery;"
    override fun getOwner(): KDeclarationContainer = kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(DiscoveryFragment::class.java)
    override fun get(): Any? {
        return (receiver as DiscoveryFragment).mGuideGallery
    }

    /**
     * The cast makes set throw for any value that is not a GuideGallery.
     */
    override fun set(v: Any?) {
        (receiver as DiscoveryFragment).mGuideGallery = v as GuideGallery
    }
}
