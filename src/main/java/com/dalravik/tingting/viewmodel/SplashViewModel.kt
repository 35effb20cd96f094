/*
 * Splash screen view model that only holds a StartPageRepository for the screen to use directly.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import com.dalravik.tingting.repository.StartPageRepository

class SplashViewModel(context: Application) : AndroidViewModel(context) {
    val splashRepository = StartPageRepository()
}
