package startapp

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.app.Service
import android.content.ClipData
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Binder
import android.os.Environment
import android.os.IBinder
import android.os.IInterface
import android.os.Looper
import android.os.Parcel
import android.os.ParcelFileDescriptor
import android.os.SystemClock
import android.provider.MediaStore
import android.support.v4.view.ViewPager
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.DragEvent
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.view.inputmethod.InputMethodManager
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.NumberPicker
import android.widget.ViewAnimator
import com.alibaba.android.arouter.utils.ClassUtils
import com.facebook.imagepipeline.core.ImagePipelineExperiments
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.DragEventBuilder
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowView
import org.robolectric.shadows.ShadowViewGroup
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.net.JarURLConnection
import java.time.Duration

/**
 * Plays the device for the start command: launches the manifest's launcher activity in the
 * manifest's Application, starts the activities and services the app asks for (launch modes,
 * results and binding included), and runs the user's steps. After each step it prints the visible
 * text of the screen and writes a PNG of it to target/start (-Dstart.out). Steps, one a line:
 *
 *     tap <text or #id>          a tap in the middle of the view (on a link: the link), scrolled in first; #id:n the n-th with that id
 *     type <#id or "hint"> <text>  typing into a field
 *     swipe left|right|up|down   a drag that turns the pager or moves the list
 *     drag <text or #id> to <text or #id>  a long press on the one and, if the app starts a drag, the drop on the other
 *     pick [n]                   the n-th picture (1) in the system's gallery that the app opened, handed back to it
 *     allow, deny                the answer to the permission request of the screen
 *     back                       the back key
 *     home [seconds]             the home key, and the app brought back to the front after that time (1 s)
 *     wait [seconds]             time passes (1 s)
 *     quit
 *
 * Not a test: surefire does not run it (StartApp runs it through JUnit).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-hdpi", shadows = [Drive.ShadowFrescoExperiments::class, Drive.ShadowRouteScan::class, Drive.ShadowDragStart::class,
    MediaSessionSystem.ShadowSession::class, MediaSessionSystem.ShadowController::class, MediaSessionSystem.ShadowControls::class])
class Drive {
    /**
     * Fresco's Android-only native library (libimagepipeline.so) can't load on this JVM: its Java
     * path keeps image data in the Java heap and decodes in Java.
     */
    @Implements(ImagePipelineExperiments::class)
    class ShadowFrescoExperiments {
        @Implementation fun isNativeCodeDisabled() = true
    }

    /**
     * The framework's own ViewAnimator (ViewSwitcher, ViewFlipper): Robolectric's shadow counts the shown
     * child apart from the view's own, so getNextView() answered the same child each time. Listed in
     * robolectric.properties, for the tests too.
     */
    @Implements(ViewAnimator::class)
    class ShadowViewAnimator : ShadowViewGroup()

    /**
     * ARouter's scan of the APK's dex files for the routes that the build generated (ARouter.init):
     * here they are classes on the class path.
     */
    @Implements(ClassUtils::class)
    class ShadowRouteScan {
        companion object {
            @JvmStatic @Implementation
            fun getFileNameByPackageName(context: Context, packageName: String): Set<String> {
                val folder = packageName.replace('.', '/')
                return ShadowRouteScan::class.java.classLoader.getResources(folder).toList().flatMap { url ->
                    if (url.protocol == "file") File(url.toURI()).list().orEmpty().toList()
                    else (url.openConnection() as? JarURLConnection)?.jarFile?.entries()?.toList().orEmpty()
                            .map { it.name }.filter { it.startsWith("$folder/") }.map { it.substringAfterLast('/') }
                }.filter { it.endsWith(".class") }.map { "$packageName.${it.removeSuffix(".class")}" }.toSet()
            }
        }
    }

    /**
     * The system's side of View.startDragAndDrop (startDrag calls it): it draws the app's drag shadow
     * and takes the drag over, which the step drag carries on. Static: the views' own shadows
     * (ShadowViewGroup, ShadowTextView ...) are other subclasses of ShadowView.
     */
    @Implements(View::class)
    class ShadowDragStart : ShadowView() {
        companion object {
            /** The data and local state of the drag that the app started. */
            var started: Pair<ClipData?, Any?>? = null

            @JvmStatic @Implementation
            fun startDragAndDrop(data: ClipData?, builder: View.DragShadowBuilder, state: Any?, flags: Int): Boolean {
                val size = Point()
                builder.onProvideShadowMetrics(size, Point())
                if (size.x > 0 && size.y > 0) builder.onDrawShadow(Canvas(Bitmap.createBitmap(size.x, size.y, Bitmap.Config.ARGB_8888)))
                started = data to state
                return true
            }
        }
    }

    /**
     * The system's media store (authority "media"): every query lists the pictures in the external
     * storage's DCIM folders, newest first (one by its id), with the columns asked for.
     */
    class MediaStoreProvider : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor {
            val columns = projection ?: arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA)
            val cursor = MatrixCursor(columns)
            val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).walk().filter { it.isFile }
                    .sortedBy { it.lastModified() }.toList()
            for ((i, file) in pictures.withIndex().reversed()) {
                if (uri.lastPathSegment?.toLongOrNull()?.let { it != i + 1L } == true) continue
                cursor.addRow(columns.map { column ->
                    when (column) {
                        MediaStore.Images.Media._ID -> i + 1L
                        MediaStore.Images.Media.DATA -> file.path
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME -> file.parentFile?.name
                        MediaStore.Images.Media.DATE_ADDED -> file.lastModified() / 1000
                        else -> null
                    }
                })
            }
            return cursor
        }
        /** A picture's bytes, by its id, as a picker hands its Uri on. */
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? =
                query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null).use { if (it.moveToFirst()) it.getString(0) else null }
                        ?.let { ParcelFileDescriptor.open(File(it), ParcelFileDescriptor.MODE_READ_ONLY) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    private val app: Application get() = RuntimeEnvironment.getApplication()
    private val stack = mutableListOf<ActivityController<out Activity>>()
    private val stopped = mutableSetOf<ActivityController<out Activity>>()
    /** The activity that asked for a result and its request code, by the activity that gives it. */
    private val results = mutableMapOf<Activity, Pair<Activity, Int>>()
    private val services = mutableMapOf<String, ServiceController<out Service>>()
    /** The screen that opened the system's picture picker and its request code, until the step pick answers. */
    private var picker: Pair<ActivityController<out Activity>, Int>? = null
    private val out = File(System.getProperty("start.out")?.takeIf { it.isNotEmpty() } ?: "target/start")
    private val settleMillis = ((System.getProperty("start.settle")?.toDoubleOrNull() ?: 1.5) * 1000).toLong()
    /** Robolectric draws real pixels only in its native graphics; elsewhere [Sketch] draws the screen. */
    private val pixels = System.getProperty("robolectric.graphicsMode") == "NATIVE"
    private var steps = 0
    private var toasts = 0

    @Test
    fun drive() {
        // Frames come as time passes, as on a device: an animation doesn't run its course at once.
        ShadowChoreographer.setPaused(true)
        // A device sets the native library folder; Fresco's loader reads it.
        app.applicationInfo.nativeLibraryDir = app.filesDir.path
        // A device creates the manifest's content providers as the app starts.
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<out ContentProvider>).create()
        }
        // It has 4 GB of memory (Robolectric's ActivityManager tells 0: the app took it for a low-memory device and sized
        // its image cache by this JVM's heap, which overflows an Int, to nothing).
        shadowOf(app.getSystemService(ActivityManager::class.java)).setMemoryInfo(ActivityManager.MemoryInfo().apply { totalMem = 4L shl 30; availMem = 2L shl 30 })
        // Its external storage is mounted, with 2 GB free.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 shl 20, 1 shl 19, 1 shl 19)
        // Its gallery holds two pictures taken with its camera, which the system's media store lists.
        val camera = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").apply { mkdirs() }
        listOf(Color.rgb(229, 57, 53), Color.rgb(30, 136, 229)).forEachIndexed { i, colour ->
            val picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(colour) }
            File(camera, "IMG_000${i + 1}.jpg").outputStream().use { picture.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        Robolectric.buildContentProvider(MediaStoreProvider::class.java).create(MediaStore.AUTHORITY)
        WeChat.install(app)
        // It is on Wi-Fi: the system's sticky broadcast tells each receiver that registers for it.
        val wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(wifi)
        app.sendStickyBroadcast(Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, wifi))
        MediaSessionSystem.lengthsFromData()
        NotificationService.install()
        bindServicesOnDemand()
        out.mkdirs()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
                ?: error("the manifest names no MAIN/LAUNCHER activity")
        start(launch)
        settle(settleMillis)
        report("launch")
        val file = System.getProperty("start.steps")?.takeIf { it.isNotEmpty() }
        val input = file?.let { File(it).bufferedReader() } ?: System.`in`.bufferedReader()
        while (true) {
            if (file == null) print("> ")
            val step = (input.readLine() ?: break).trim()
            if (step.isEmpty() || step.startsWith("//")) continue
            if (step == "quit") break
            if (run(step)) report(step)
        }
    }

    // ---- steps ----------------------------------------------------------------------------------

    private fun run(step: String): Boolean {
        val command = step.substringBefore(' ')
        val rest = step.substringAfter(' ', "").trim()
        try {
            when (command) {
                "tap" -> tap(find(rest) ?: return missing(rest), rest)
                "type" -> {
                    val target = if (rest.startsWith("\"")) rest.substring(0, rest.indexOf('"', 1) + 1) else rest.substringBefore(' ')
                    val field = find(target) as? EditText ?: return missing(target)
                    field.requestFocus()
                    field.setText(rest.substring(target.length).trim())
                    field.setSelection(field.text.length)
                }
                "swipe" -> if (!swipe(rest)) return false
                "drag" -> {
                    val (from, to) = rest.split(" to ", limit = 2).map { it.trim() }.takeIf { it.size == 2 }
                            ?: return false.also { println("drag <text or #id> to <text or #id>") }
                    drag(find(from) ?: return missing(from), find(to) ?: return missing(to))
                }
                "pick" -> if (!pick(rest.toIntOrNull() ?: 1)) return false
                "allow", "deny" -> if (!answer(command == "allow")) return false
                "back" -> key(KeyEvent.KEYCODE_BACK)
                "home" -> home(((rest.toDoubleOrNull() ?: 1.0) * 1000).toLong())
                "wait" -> settle(((rest.toDoubleOrNull() ?: 1.0) * 1000).toLong())
                else -> {
                    println("unknown step: $step (tap, type, swipe, drag, allow, deny, pick, back, home, wait, quit)")
                    return false
                }
            }
        } catch (e: Throwable) {
            crashed(e)
        }
        settle(settleMillis)
        return true
    }

    private fun missing(target: String): Boolean {
        println("nothing on the screen shows \"$target\"")
        return false
    }

    /**
     * The view with that id (#name), text or description, top-most window first: one on the screen,
     * else one below the fold, which its scrolling parents then bring onto the screen.
     */
    private fun find(target: String): View? {
        val shown = windows().asReversed().flatMap { all(it) }.filter { it.isShown && it.width > 0 && it.height > 0 }
        val (seen, hidden) = shown.partition { onScreen(it) }
        val text = target.removeSurrounding("\"")
        // #id:n names the n-th view with that id, where several views share it.
        val name = text.drop(1).substringBefore(':')
        val nth = text.substringAfter(':', "1").toIntOrNull() ?: 1
        val id = if (!target.startsWith("#")) 0 else app.resources.getIdentifier(name, "id", app.packageName)
                .takeIf { it != 0 } ?: app.resources.getIdentifier(name, "id", "android")
        if (id != 0 && nth > 1) return shown.filter { it.id == id }.getOrNull(nth - 1)?.also { if (!onScreen(it)) scrollIntoView(it) }?.takeIf { onScreen(it) }
        fun label(v: View) = ((v as? TextView)?.let { it.text?.toString()?.ifEmpty { it.hint?.toString() } } ?: "").trim()
        fun match(views: List<View>) = if (target.startsWith("#")) views.firstOrNull { id != 0 && it.id == id }
                else views.firstOrNull { label(it) == text || str(it.contentDescription) == text } ?: views.firstOrNull { label(it).contains(text) }
        return match(seen) ?: match(hidden)?.also { scrollIntoView(it) }?.takeIf { onScreen(it) }
    }

    /** What a user does first: a pager turns to the view's page, the lists and scroll views around it scroll it in. */
    private fun scrollIntoView(view: View) {
        for ((page, pager) in generateSequence(view) { it.parent as? View }.zipWithNext().filter { it.second is ViewPager }.toList().asReversed()) {
            val info = ViewPager::class.java.getDeclaredMethod("infoForChild", View::class.java).apply { isAccessible = true }.invoke(pager, page)
            (pager as ViewPager).setCurrentItem(info?.javaClass?.getDeclaredField("position")?.apply { isAccessible = true }?.getInt(info) ?: continue, false)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        view.requestRectangleOnScreen(Rect(0, 0, view.width, view.height), true)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /**
     * A finger drags the largest pager, list or wheel on the screen that moves that way across 70% of it,
     * and rests before it lifts: a pager turns one page, a list moves as far as it was dragged.
     */
    private fun swipe(direction: String): Boolean {
        val (dx, dy) = mapOf("left" to (-1 to 0), "right" to (1 to 0), "up" to (0 to -1), "down" to (0 to 1))[direction]
                ?: return false.also { println("swipe left, right, up or down") }
        val frame = Rect()
        val view = windows().lastOrNull()?.let { all(it) }
                ?.filter { onScreen(it) && if (dx != 0) it.canScrollHorizontally(-dx) else it.canScrollVertically(-dy) || it is NumberPicker }
                ?.maxByOrNull { it.getGlobalVisibleRect(frame); frame.width() * frame.height() } ?: return false.also { println("nothing on the screen moves $direction") }
        view.getGlobalVisibleRect(frame)
        val root = view.rootView
        val start = SystemClock.uptimeMillis()
        fun touch(action: Int, step: Int) {
            val x = frame.exactCenterX() + dx * frame.width() * 0.35f * (step / 5f - 1)
            val y = frame.exactCenterY() + dy * frame.height() * 0.35f * (step / 5f - 1)
            root.dispatchTouchEvent(MotionEvent.obtain(start, SystemClock.uptimeMillis(), action, x, y, 0))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(if (step < 10) 20 else 300))
        }
        touch(MotionEvent.ACTION_DOWN, 0)
        for (step in 1..10) touch(MotionEvent.ACTION_MOVE, step)
        touch(MotionEvent.ACTION_UP, 10)
        return true
    }

    /**
     * A long press on the first view; if the app starts a drag, the finger carries it to the middle of the
     * second and lifts, and the system tells the windows' views, as ViewRootImpl does: STARTED to all,
     * LOCATION and DROP where the finger is (each view group hands them on in its children's coordinates), ENDED.
     */
    private fun drag(source: View, target: View) {
        val (x, y) = centre(source)
        val root = source.rootView
        val time = SystemClock.uptimeMillis()
        ShadowDragStart.started = null
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        // The finger rests until a drag starts, a second at most (the long press comes after the long-press timeout).
        repeat(50) { if (ShadowDragStart.started == null) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }
        val (data, state) = ShadowDragStart.started ?: run {
            root.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0))
            return println("(a long press there starts no drag)")
        }
        // The drag takes the finger's touches from the window.
        root.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, x, y, 0))
        val (tx, ty) = centre(target)
        fun send(window: View, action: Int, at: Pair<Float, Float>, result: Boolean = false) = window.dispatchDragEvent(DragEventBuilder.newBuilder()
                .setAction(action).setX(at.first).setY(at.second).setLocalState(state).setClipDescription(data?.description)
                .setClipData(if (action == DragEvent.ACTION_DROP) data else null).setResult(result).build())
                .also { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        windows().forEach { send(it, DragEvent.ACTION_DRAG_STARTED, x to y) }
        send(target.rootView, DragEvent.ACTION_DRAG_LOCATION, tx to ty)
        val dropped = send(target.rootView, DragEvent.ACTION_DROP, tx to ty)
        windows().forEach { send(it, DragEvent.ACTION_DRAG_ENDED, 0f to 0f, dropped) }
    }

    private fun centre(view: View): Pair<Float, Float> {
        val location = IntArray(2)
        view.getLocationInWindow(location)
        return location[0] + view.width / 2f to location[1] + view.height / 2f
    }

    private fun str(s: CharSequence?) = s?.toString()?.trim() ?: ""

    private fun tap(view: View, target: String) {
        // A link inside a longer text is tapped where it stands.
        val text = (view as? TextView)?.text
        if (text is Spanned && !target.startsWith("#") && text.toString().trim() != target.removeSurrounding("\"")) {
            val at = text.toString().indexOf(target.removeSurrounding("\""))
            val link = if (at >= 0) text.getSpans(at, at + 1, ClickableSpan::class.java).firstOrNull() else null
            if (link != null) {
                link.onClick(view)
                return
            }
        }
        val (x, y) = centre(view)
        val root = view.rootView
        val time = SystemClock.uptimeMillis()
        val down = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0)
        val handled = root.dispatchTouchEvent(down)
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        if (!handled) {
            generateSequence(view) { it.parent as? View }.firstOrNull { it.isClickable }?.performClick()
        }
    }

    /** The top screen's permission request that the user has not answered yet. */
    private fun asked() = stack.lastOrNull()?.get()?.let { shadowOf(it).lastRequestedPermission }?.takeIf { it !== answered }
    private var answered: Any? = null

    /** The system's permission dialog: the answer is kept and goes to the screen that asked. */
    private fun answer(allow: Boolean): Boolean {
        val request = asked() ?: return false.also { println("no screen asks for a permission") }
        answered = request
        val permissions = request.requestedPermissions
        if (allow) shadowOf(app).grantPermissions(*permissions) else shadowOf(app).denyPermissions(*permissions)
        val result = if (allow) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        stack.last().get().onRequestPermissionsResult(request.requestCode, permissions, IntArray(permissions.size) { result })
        return true
    }

    /** A key goes to the top-most window, as the system sends it. */
    private fun key(code: Int) {
        // Keys go to the focused window: a popup that takes no focus (a tip) lets them pass to the screen.
        val root = windows().lastOrNull { (it.layoutParams as? WindowManager.LayoutParams)?.flags?.and(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0 } ?: return
        root.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        root.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
    }

    /** The home key: the launcher covers the app, whose screen stops; after a while its icon brings the app back. */
    private fun home(millis: Long) {
        val top = stack.lastOrNull() ?: return
        top.pause().stop()
        stopped.add(top)
        settle(millis)
        resume(top)
    }

    /** Lets real time pass: the main thread runs what is due, and the app's requests are served. */
    private fun settle(millis: Long) {
        val end = System.currentTimeMillis() + millis
        do {
            Thread.sleep(20)
            try {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                // What each frame's drawing does on a device: pagers and scroll views move on.
                windows().forEach { root -> all(root).forEach { it.computeScroll() } }
                manage()
                keyboard()
            } catch (e: Throwable) {
                crashed(e)
            }
        } while (System.currentTimeMillis() < end)
    }

    /** The window that the soft keyboard resized, and its bottom padding before. */
    private var resized: Pair<View, Int>? = null

    /**
     * The soft keyboard, 270 dp high: while it shows, the focused window that asks to be resized for it
     * (adjustResize) keeps its content above it; it hides when that window closes.
     */
    private fun keyboard() {
        val input = app.getSystemService(InputMethodManager::class.java)
        if (resized != null && resized!!.first !in roots()) input.hideSoftInputFromWindow(null, 0)
        val focused = windows().lastOrNull { (it.layoutParams as? WindowManager.LayoutParams)?.flags?.and(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0 }
        val target = focused?.takeIf { shadowOf(input).isSoftInputVisible && (it.layoutParams as WindowManager.LayoutParams).softInputMode and
                WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE }
        if (target === resized?.first) return
        resized?.let { (root, bottom) -> root.setPadding(root.paddingLeft, root.paddingTop, root.paddingRight, bottom) }
        resized = target?.let { it to it.paddingBottom }
        target?.setPadding(target.paddingLeft, target.paddingTop, target.paddingRight, target.paddingBottom + (270 * app.resources.displayMetrics.density).toInt())
    }

    private fun crashed(e: Throwable) {
        println("the app threw:")
        e.printStackTrace(System.out)
    }

    // ---- what the system does for the app ---------------------------------------------------------

    /** Starts the activities and services the app asked for, and ends the activities that finished. */
    private fun manage() {
        while (true) {
            // Robolectric keeps what the app started last first, with the request code (-1: no result).
            val started = generateSequence { shadowOf(app).nextStartedActivityForResult }.toList().asReversed()
            shadowOf(app).clearNextStartedActivities()
            started.forEach { start(delivered(it.intent)!!, it.requestCode) }
            val services = generateSequence { shadowOf(app).nextStartedService }.toList().asReversed()
            services.forEach { startService(it) }
            val finished = stack.lastOrNull { it.get().isFinishing }
            if (finished != null) end(finished) else if (started.isEmpty() && services.isEmpty()) break
        }
    }

    private fun start(intent: Intent, requestCode: Int = -1) {
        val component = intent.component ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo
                ?.let { ComponentName(it.packageName, it.name) }
        // The system's permission dialog: the steps allow and deny answer it.
        if (intent.action == PackageManager.ACTION_REQUEST_PERMISSIONS) return
        if (component?.packageName == WeChat.PACKAGE) return WeChat.answer(app, intent)
        if (component == null && requestCode >= 0 && (intent.action == Intent.ACTION_PICK || intent.action == Intent.ACTION_GET_CONTENT)) {
            picker = stack.last().apply { pause() } to requestCode
            println("(the system's gallery opens: pick 1 to ${gallery().size})")
            return
        }
        if (component == null || component.packageName != app.packageName) {
            println("(the app opens something outside it: $intent)")
            return
        }
        val info = try {
            app.packageManager.getActivityInfo(component, PackageManager.GET_META_DATA)
        } catch (e: PackageManager.NameNotFoundException) {
            println("(the manifest lacks ${component.className}: a device would not start it)")
            return
        }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(info.name) as Class<out Activity>
        val existing = stack.indexOfLast { it.get().javaClass == type }
        val singleTask = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || info.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
        val singleTop = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP || intent.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0
        val clearTop = intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) {
            stack.toList().forEach { it.get().finish(); end(it) }
        } else if (existing >= 0 && (singleTask || clearTop || (singleTop && existing == stack.size - 1))) {
            val reuse = singleTask || singleTop
            stack.drop(if (reuse) existing + 1 else existing).asReversed().forEach { it.get().finish(); end(it) }
            if (reuse) {
                val controller = stack.last()
                if (!stopped.contains(controller)) controller.pause()
                controller.newIntent(intent)
                resume(controller)
                return
            }
        }
        val below = stack.lastOrNull()
        below?.pause()
        val controller = Robolectric.buildActivity(type, intent)
        stack.add(controller)
        if (requestCode >= 0 && below != null) results[controller.get()] = below.get() to requestCode
        try {
            controller.setup()
        } catch (e: Throwable) {
            stack.remove(controller)
            below?.let { resume(it) }
            throw e
        }
        below?.stop()?.also { stopped.add(below) }
    }

    /** An intent as the system hands it on, through a Parcel: the receiver gets its own copy of the extras. */
    private fun delivered(intent: Intent?): Intent? = intent?.let {
        val parcel = Parcel.obtain()
        try {
            it.writeToParcel(parcel, 0)
            parcel.setDataPosition(0)
            Intent.CREATOR.createFromParcel(parcel)
        } finally {
            parcel.recycle()
        }
    }

    private fun resume(controller: ActivityController<out Activity>) {
        if (stopped.remove(controller)) controller.restart()
        controller.resume().topActivityResumed(true)
    }

    /** A finished activity leaves the stack; the one below comes back with its result. */
    private fun end(controller: ActivityController<out Activity>) {
        val wasTop = controller === stack.lastOrNull()
        if (!stack.remove(controller)) return
        val activity = controller.get()
        if (wasTop && !stopped.contains(controller)) controller.pause()
        results.remove(activity)?.let { (caller, requestCode) ->
            result(caller, requestCode, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
        }
        if (wasTop) stack.lastOrNull()?.let { resume(it) }
        if (!stopped.remove(controller)) controller.stop()
        controller.destroy()
        // What the system does with the windows a destroyed screen leaves open (a popup, a dialog): it closes them.
        roots().filter { root -> generateSequence(root.context) { (it as? ContextWrapper)?.baseContext }.any { it === activity } }
                .forEach { activity.windowManager.removeViewImmediate(it) }
    }

    /** What ActivityThread does with a result: the caller's onActivityResult, before it resumes. */
    private fun result(caller: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        Activity::class.java.getDeclaredMethod("onActivityResult", Int::class.java, Int::class.java, Intent::class.java)
                .apply { isAccessible = true }.invoke(caller, requestCode, resultCode, delivered(data))
    }

    /** The pictures of the system's gallery, newest first, as its media store lists them. */
    private fun gallery(): List<Uri> = app.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media._ID), null, null, null)
            ?.use { generateSequence { if (it.moveToNext()) ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, it.getLong(0)) else null }.toList() }.orEmpty()

    /** The user picks the n-th picture in the open picker: the screen that asked gets it and comes back. */
    private fun pick(n: Int): Boolean {
        val (caller, requestCode) = picker ?: return false.also { println("no picker is open") }
        val picture = gallery().getOrNull(n - 1) ?: return false.also { println("the gallery has no picture $n") }
        picker = null
        result(caller.get(), requestCode, Activity.RESULT_OK, Intent().setData(picture))
        resume(caller)
        return true
    }

    private fun startService(intent: Intent) {
        val component = intent.component ?: app.packageManager.resolveService(intent, 0)?.serviceInfo
                ?.let { ComponentName(it.packageName, it.name) } ?: return
        if (component.packageName != app.packageName) return
        service(component, intent).withIntent(intent).startCommand(0, services.size)
    }

    private fun service(component: ComponentName, intent: Intent): ServiceController<out Service> =
            services.getOrPut(component.className) {
                @Suppress("UNCHECKED_CAST")
                Robolectric.buildService(Class.forName(component.className) as Class<out Service>, intent).create()
            }

    /**
     * Binding to a manifest service creates it on first use, as the system does; the app gets the
     * binder the service returns.
     */
    private fun bindServicesOnDemand() {
        val services = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_SERVICES).services ?: return
        for (info in services) {
            val component = ComponentName(info.packageName, info.name)
            val actions = runCatching { shadowOf(app.packageManager).getIntentFiltersForService(component) }.getOrDefault(emptyList())
                    .flatMap { filter -> (0 until filter.countActions()).map { filter.getAction(it) } }
            for (action in actions + listOf<String?>(null)) {
                val intent = Intent(action).setComponent(component)
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, BindOnDemand { service(component, intent).get().onBind(intent) })
            }
        }
    }

    private class BindOnDemand(create: () -> IBinder?) : Binder() {
        private val binder by lazy(create)
        override fun queryLocalInterface(descriptor: String): IInterface? = binder?.queryLocalInterface(descriptor)
        override fun getInterfaceDescriptor(): String? = binder?.interfaceDescriptor
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean =
                binder?.transact(code, data, reply, flags) ?: false
    }

    // ---- the screen -------------------------------------------------------------------------------

    /** The windows of the top activity: its own and the dialogs and popups over it, bottom first. */
    @Suppress("UNCHECKED_CAST")
    private fun roots() = (WindowManagerGlobal::class.java.getDeclaredField("mViews").apply { isAccessible = true }
            .get(WindowManagerGlobal.getInstance()) as List<View>).toList()

    private fun windows(): List<View> {
        val roots = roots()
        val top = stack.lastOrNull()?.get()?.window?.decorView ?: return emptyList()
        val from = roots.indexOf(top)
        return if (from < 0) listOf(top) else roots.drop(from).filter { it.visibility == View.VISIBLE }
    }

    private fun all(view: View) = Sketch.all(view)

    private fun onScreen(view: View) = view.isShown && view.width > 0 && view.height > 0 && view.getGlobalVisibleRect(Rect())

    private fun report(step: String) {
        val top = stack.lastOrNull()?.get()
        println("== ${steps++}. $step: ${top?.javaClass?.simpleName ?: "no screen (the app has closed)"}")
        var last = ""
        for (view in windows().flatMap { all(it) }.filter { onScreen(it) }) {
            val line = describe(view) ?: continue
            if (line != last) println("   $line")
            last = line
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount()
            val toast = ShadowToast.getLatestToast()
            val text = ShadowToast.getTextOfLatestToast()
                    ?: toast?.view?.let { all(it) }?.mapNotNull { (it as? TextView)?.text }?.joinToString(" ")
            println("   (toast) $text")
        }
        asked()?.let { println("   (the app asks for ${it.requestedPermissions.joinToString { p -> p.substringAfterLast('.') }}: allow or deny)") }
        if (top != null) {
            val file = File(out, "step-%02d.png".format(steps - 1))
            if (pixels) screenshot(file) else Sketch.draw(windows(), app.resources.displayMetrics, file)
            println("   screenshot: ${file.path}")
        }
    }

    private fun describe(view: View): String? {
        val id = if (view.id > 0) runCatching { "#" + app.resources.getResourceEntryName(view.id) }.getOrDefault("") else ""
        return when (view) {
            is EditText -> "[$id ${view.text.ifEmpty { "(" + str(view.hint) + ")" }}]"
            is CompoundButton -> "${if (view.isChecked) "[x]" else "[ ]"} ${str(view.text)}"
            is TextView -> str(view.text).ifEmpty { null }
            is ImageView -> view.contentDescription?.let { "(image: $it)" }
            else -> null
        }
    }

    private fun screenshot(file: File) {
        val metrics = app.resources.displayMetrics
        val bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        for (root in windows()) {
            val params = root.layoutParams as? WindowManager.LayoutParams
            if (params != null && params.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0) {
                canvas.drawColor(Color.argb((params.dimAmount * 255).toInt(), 0, 0, 0))
            }
            val frame = Sketch.frame(root, metrics)
            canvas.save()
            canvas.translate(frame.left.toFloat(), frame.top.toFloat())
            // A device's ViewRootImpl stamps each frame with its time, which views' animations (startAnimation) run by.
            ReflectionHelpers.getField<Any?>(root, "mAttachInfo")?.let { ReflectionHelpers.setField(it, "mDrawingTime", SystemClock.uptimeMillis()) }
            root.draw(canvas)
            canvas.restore()
        }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
