/*
 * Drives PluginDelegate through one role after another in a single Robolectric test, printing each
 * result instead of asserting it, so the output shows how each host responds. Answers records
 * every reply a method channel would send back to Dart, and the companion builds the window decor,
 * insets and toolbar fixtures that PluginDelegateTest reuses.
 */
package app.plugin

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.view.WindowInsets
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatDelegateImpl
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.Toolbar
import androidx.core.view.MenuProvider
import androidx.core.view.WindowInsetsCompat
import codec.ObjectSerializer
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.core.Path
import com.google.firebase.database.core.SyncPoint
import com.google.firebase.database.core.SyncTree
import com.google.firebase.database.core.view.QuerySpec
import com.google.firebase.database.core.view.View as QueryView
import com.squareup.okhttp.Headers
import io.flutter.embedding.engine.systemchannels.LocalizationChannel
import io.flutter.embedding.engine.systemchannels.RestorationChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.localization.LocalizationPlugin
import io.flutter.plugins.firebase.auth.GeneratedAndroidFirebaseAuth
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import state.LeveledState

/** The start: plays each host once, creating PluginDelegate in every role and printing what comes back. */
@RunWith(RobolectricTestRunner::class)
class Example {
    /** The Dart side of a channel: keeps each answer as a list, its kind first. */
    class Answers : MethodChannel.Result {
        /**
         * One entry per reply, kind first, e.g. an error becomes error, code, message, details; a
         * success result sits at index 1.
         */
        val calls = mutableListOf<List<Any?>>()
        override fun success(result: Any?) { calls += listOf("success", result) }
        override fun error(code: String?, message: String?, details: Any?) { calls += listOf("error", code, message, details) }
        override fun notImplemented() { calls += listOf("notImplemented") }
    }

    companion object {
        /** The window's part: a sub decor laid out under the status bar, with an action mode view, in an activity. */
        fun decor(systemUiFlags: Int): AppCompatDelegateImpl {
            // setup takes the activity through to resumed, so it has a window that can hold the
            // content view.
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            val decor = AppCompatDelegateImpl(activity)
            decor.mSubDecor = FrameLayout(activity)
            decor.mActionModeView = View(activity)
            // The action mode view is full width (-1 is MATCH_PARENT) and 100 pixels tall, the sub
            // decor's first child.
            decor.mSubDecor.addView(decor.mActionModeView, FrameLayout.LayoutParams(-1, 100))
            activity.setContentView(decor.mSubDecor)
            // LAYOUT_FULLSCREEN lays content out under the status bar; callers OR in more flags,
            // e.g. SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, or pass 0.
            decor.mSubDecor.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or systemUiFlags
            decor.mSubDecor.makeOptionalFitsSystemWindows()
            // Runs pending main-looper work so layout and attachment finish before the decor is
            // returned.
            shadowOf(Looper.getMainLooper()).idle()
            return decor
        }

        /**
         * Only a top system window inset, e.g. insets(60) gives 0, 60, 0, 0; no view is passed.
         */
        fun insets(top: Int): WindowInsetsCompat = WindowInsetsCompat.toWindowInsetsCompat(
            WindowInsets.Builder().setSystemWindowInsets(android.graphics.Insets.of(0, top, 0, 0)).build(), null)

        /** The toolbar's part: a menu provider and a menu callback, each noting in events what it is asked. */
        fun toolbar(events: MutableList<String>): Toolbar {
            val toolbar = Toolbar()
            // Notes each prepare request, which PluginDelegateTest expects only while no overflow
            // menu shows.
            toolbar.mMenuHostHelper.mMenuProviders.add(MenuProvider { events += "provider prepares" })
            toolbar.mMenuBuilderCallback = object : MenuBuilder.Callback {
                // Adding to a list returns true, so this callback would report any selection as
                // handled.
                override fun onMenuItemSelected(menu: MenuBuilder, item: MenuItem): Boolean = events.add("callback selects")
                override fun onMenuModeChange(menu: MenuBuilder) { events += "mode change forwarded" }
            }
            return toolbar
        }
    }

    @Test
    fun run() {
        val context = RuntimeEnvironment.getApplication()
        // PluginDelegateTest expects one shared instance, the stored value for a present key and
        // the given default for an absent one.
        val config = PluginDelegate.getInstance()
        println("config: greeting ${config.getString("greeting", "none")}, missing ${config.getString("missing", "none")}, $config")

        val holder = PluginDelegate()
        holder.setState(LeveledState(2))
        // Level 2, then the lower level 1; the print shows which one the holder kept.
        holder.setState(LeveledState(1))
        println("state: level ${holder.getState().level}")

        // Printed as lines of Name: value, each ending in a newline.
        print("headers:\n" + PluginDelegate(Headers.Builder().add("Accept", "text/plain").add("Host", "example.org")))

        val storage = PluginDelegate(ObjectSerializer(), 1)
        val bytes = ByteArrayOutputStream()
        storage.writeGzip(bytes, arrayListOf("a", "b"))
        println("gzip: ${bytes.size()} bytes, read back ${storage.readGzip(ByteArrayInputStream(bytes.toByteArray()))}")

        val sqlite = Answers()
        // One Answers takes both replies, so calls holds the success entry and then the error
        // entry.
        PluginDelegate(sqlite, 1).sendSuccess("3 rows")
        PluginDelegate(sqlite, 1).sendError("no such table: notes", hashMapOf("sql" to "SELECT * FROM notes"))
        println("sqlite: ${sqlite.calls}")

        val localization = LocalizationChannel()
        LocalizationPlugin(context, localization)
        val string = Answers()
        PluginDelegate(localization, 14).onMethodCall(
            MethodCall("Localization.getStringResource", JSONObject().put("key", "app_name")), string)
        println("localization: ${string.calls}")

        val restoration = PluginDelegate(RestorationChannel(false), 1)
        val restored = Answers()
        // A channel made with false answers both calls here; the print takes put's reply and the
        // bytes in get's map.
        restoration.onMethodCall(MethodCall("put", "saved state".toByteArray()), restored)
        restoration.onMethodCall(MethodCall("get", null), restored)
        println("restoration: put ${restored.calls[0]}, get ${String((restored.calls[1][1] as Map<*, *>)["data"] as ByteArray)}")

        val stopped = mutableListOf<String?>()
        val point = SyncPoint()
        point.views.add(QueryView(QuerySpec(Path("/chats"), null)))
        point.views.add(QueryView(QuerySpec(Path("/chats"), "limitToLast(10)")))
        // Each stopped query is noted by its filter, or all data when it has none;
        // PluginDelegateTest expects only the unfiltered one to stop at a non-empty path.
        PluginDelegate(SyncTree { stopped.add(it.filter ?: "all data") }, 1).onNodeValue(Path("/chats"), point, null)
        println("database: stopped listening to $stopped")

        // The same name, example, goes into options.appName below, tying the lookup to this app.
        val auth = FirebaseAuth.getInstance(FirebaseApp.initializeApp("example"))
        auth.signInAnonymously()
        val options = GeneratedAndroidFirebaseAuth.AuthPigeonFirebaseApp()
        options.appName = "example"
        options.tenantId = "tenant-1"
        // The uid is a random UUID, different on each run; the tenant is read from the app's auth
        // afterwards.
        println("auth: user ${PluginDelegate.getCurrentUser(options)?.uid}, tenant ${auth.tenantId}")

        val events = mutableListOf<String>()
        val menu = PluginDelegate(toolbar(events), 1)
        // The menu view has no presenter here; PluginDelegateTest expects this call to ask the
        // provider, then forward the mode change.
        menu.onMenuModeChange(MenuBuilder())
        println("menu: $events, selection handled ${menu.onMenuItemSelected(MenuBuilder(), RoboMenuItem(context))}")

        val decor = decor(0)
        // PluginDelegateTest expects, for a 60-pixel top inset, a guard 60 high in the
        // status_guard colour and a returned top inset of 0.
        val applied = PluginDelegate(decor, 1).onApplyWindowInsets(decor.mSubDecor, insets(60))
        println("insets: status guard height ${decor.mStatusGuard.layoutParams.height}, colour " +
            "${Integer.toHexString((decor.mStatusGuard.background as ColorDrawable).color)}, top inset ${applied.systemWindowInsetTop}")

        println("network: " + PluginDelegate(context.getSystemService(ConnectivityManager::class.java), 1).getNetworkType())

        println("package: " + PluginDelegate(context, 1).getPackageInfo(0, context.packageName).packageName)
    }
}
