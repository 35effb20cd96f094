package startapp

import android.app.NotificationManager
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

/**
 * The system's notification service as the app asks it by reflection (NotificationManager.getService()
 * .areNotificationsEnabledForPackage, a hidden call that Robolectric's service answers "no"): for this
 * app it answers what the app's NotificationManager says (on, as for a fresh install on a device);
 * every other call goes to Robolectric's service. The start command's Drive and the settings' tests install it.
 */
object NotificationService {
    private val cached = NotificationManager::class.java.getDeclaredField("sService").apply { isAccessible = true }

    fun install() {
        val app = RuntimeEnvironment.getApplication()
        val system = NotificationManager::class.java.getDeclaredMethod("getService").apply { isAccessible = true }.invoke(null)
        val type = Class.forName("android.app.INotificationManager")
        cached.set(null, Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args ->
            if (method.name == "areNotificationsEnabledForPackage" && args[0] == app.packageName) {
                app.getSystemService(NotificationManager::class.java).areNotificationsEnabled()
            } else method.invoke(system, *(args ?: emptyArray()))
        })
    }

    fun remove() = cached.set(null, null)
}
