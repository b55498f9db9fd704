/*
 * Asserts PluginDelegate's behaviour role by role under Robolectric, each test building its own
 * host and delegate, calling it and checking what the host recorded or what came back. Example
 * supplies the Answers recorder and the decor, insets and toolbar fixtures. The config test also
 * changes process-wide state, the cached instance and the active source, and restores the source
 * in a finally block.
 */
package app.plugin

import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.ActionMenuPresenter
import app.plugin.Example.Answers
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
import io.flutter.plugin.localization.LocalizationPlugin
import io.flutter.plugins.firebase.auth.GeneratedAndroidFirebaseAuth
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.zip.GZIPInputStream
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkCapabilities
import sdk.ConfigSource
import state.FinalState
import state.LeveledState
import state.ReplaceableState

@RunWith(RobolectricTestRunner::class)
class PluginDelegateTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun configLooksUpTheActiveSourceOrTheFirstHoldingTheKey() {
        // Clears the cached instance so getInstance below builds it afresh and writes the one
        // error log checked next.
        PluginDelegate.instance = null
        val config = PluginDelegate.getInstance()
        assertSame(config, PluginDelegate.getInstance())
        // single fails on zero or several error-level entries, so the build must log exactly one.
        assertTrue(ShadowLog.getLogs().single { it.type == android.util.Log.ERROR }.msg.contains("must be initialized"))
        assertEquals("hello", config.getString("greeting", "none"))
        assertEquals("none", config.getString("missing", "none"))
        assertTrue("$config".contains("remote"))
        try {
            // With remote chosen, greeting gives remote's hi rather than hello, and theme, absent
            // there, falls to the default.
            ConfigSource.active = ConfigSource("remote")
            assertEquals("hi", config.getString("greeting", "none"))
            assertEquals("none", config.getString("theme", "none"))
        } finally {
            // The active source is static, so it is reset for every later test in the process.
            ConfigSource.active = null
        }
    }

    @Test
    fun stateTakesOnlyAllowedUpdates() {
        val holder = PluginDelegate()
        val updates = listOf(ReplaceableState(), LeveledState(2), LeveledState(2), LeveledState(3), FinalState(5), LeveledState(9))
        val kept = updates.map { holder.setState(it); holder.getState() }
        // After each update the held state is read: the replaceable state is taken, level 2
        // replaces it, an equal level 2 is refused, level 3 is taken, the final state at level 5
        // is taken and level 9 after it is refused, hence indices 0, 1, 1, 3, 4, 4.
        assertEquals(listOf(0, 1, 1, 3, 4, 4).map { updates[it] }, kept)
    }

    @Test
    fun headersAreCopiedAsLines() {
        val builder = Headers.Builder().add("Accept", "text/plain").add("Host", "example.org")
        val headers = PluginDelegate(builder)
        // Added after construction yet absent from the text, so the delegate keeps the headers as
        // they were when it was made.
        builder.add("Late", "1")
        assertEquals("Accept: text/plain\nHost: example.org\n", headers.toString())
    }

    @Test
    fun gzipStorageReadsBackWhatItWrote() {
        val storage = PluginDelegate(ObjectSerializer(), 1)
        val bytes = ByteArrayOutputStream()
        storage.writeGzip(bytes, hashMapOf("a" to 1))
        assertEquals(hashMapOf("a" to 1), storage.readGzip(ByteArrayInputStream(bytes.toByteArray())))
        bytes.reset()
        storage.writeGzip(bytes, null)
        // Null still yields a readable gzip stream, but with no content: its first read returns
        // -1.
        assertEquals(-1, GZIPInputStream(ByteArrayInputStream(bytes.toByteArray())).read())
    }

    @Test
    fun sqliteResultsReachTheDartSide() {
        val answers = Answers()
        PluginDelegate(answers, 1).sendSuccess(3)
        PluginDelegate(answers, 1).sendError("busy", hashMapOf("sql" to "x"))
        // The delegate supplies the code sqlite_error; the message and details pass through
        // unchanged.
        assertEquals(listOf(listOf("success", 3), listOf("error", "sqlite_error", "busy", hashMapOf("sql" to "x"))), answers.calls)
    }

    @Test
    fun localizationAnswersStringsByKey() {
        val channel = LocalizationChannel()
        LocalizationPlugin(context, channel)
        val answers = Answers()
        val localization = PluginDelegate(channel, 14)
        localization.onMethodCall(MethodCall("Localization.getStringResource", JSONObject().put("key", "app_name").put("locale", "fr")), answers)
        localization.onMethodCall(MethodCall("Localization.getStringResource", JSONObject()), answers)
        localization.onMethodCall(MethodCall("other", null), answers)
        // A known key answers its string; a call with no key gives an error whose code is error,
        // its message left unchecked; any other method is not implemented.
        assertEquals(listOf("success", "Plugin"), answers.calls[0])
        assertEquals(listOf("error", "error"), answers.calls[1].take(2))
        assertEquals(listOf("notImplemented"), answers.calls[2])
    }

    @Test
    fun restorationGetsAndPutsData() {
        val channel = RestorationChannel(true)
        val restoration = PluginDelegate(channel, 1)
        val answers = Answers()
        restoration.onMethodCall(MethodCall("get", null), answers)
        // With a channel made with true and no engine data yet, get stays unanswered and its
        // result is kept as the pending request.
        assertTrue(channel.frameworkHasRequestedData && answers.calls.isEmpty())
        assertSame(answers, channel.pendingFrameworkRestorationChannelRequest)
        restoration.onMethodCall(MethodCall("put", byteArrayOf(7)), answers)
        channel.engineHasProvidedData = true
        // With engine data now marked present, get answers a map whose data holds the byte 7 put
        // before.
        restoration.onMethodCall(MethodCall("get", null), answers)
        restoration.onMethodCall(MethodCall("put", null), answers)
        // A channel made with false answers get at once, with success.
        PluginDelegate(RestorationChannel(false), 1).onMethodCall(MethodCall("get", null), answers)
        restoration.onMethodCall(MethodCall("restore", null), answers)
        assertEquals(listOf("success", null), answers.calls[0])
        assertEquals(listOf<Byte>(7), ((answers.calls[1][1] as Map<*, *>)["data"] as ByteArray).toList())
        // After put with null the channel holds no restoration data.
        assertNull(channel.restorationData)
        assertEquals(listOf("success", "success", "notImplemented"), answers.calls.drop(2).map { it[0] })
    }

    @Test
    fun databaseStopsListeningAtASyncPoint() {
        val complete = QuerySpec(Path("/chats"), null)
        val limited = QuerySpec(Path("/chats"), "limitToLast(10)")
        val point = SyncPoint()
        point.views.add(QueryView(complete))
        point.views.add(QueryView(limited))
        val stopped = mutableListOf<QuerySpec>()
        val database = PluginDelegate(SyncTree { stopped.add(it) }, 1)
        database.onNodeValue(Path("/chats"), point, null)
        // At /chats only the complete view's query is stopped.
        assertEquals(listOf(complete), stopped)
        stopped.clear()
        database.onNodeValue(Path(""), point, null)
        // At the empty path only the filtered query is stopped, the opposite case.
        assertEquals(listOf(limited), stopped)
    }

    @Test
    fun authAppliesTheTenantToTheNamedApp() {
        val auth = FirebaseAuth.getInstance(FirebaseApp.initializeApp("test"))
        val user = auth.signInAnonymously()
        val options = GeneratedAndroidFirebaseAuth.AuthPigeonFirebaseApp()
        options.appName = "test"
        options.tenantId = "t1"
        // The named app's auth is found, so its current user comes back as the same object.
        assertSame(user, PluginDelegate.getCurrentUser(options))
        options.tenantId = null
        PluginDelegate.getCurrentUser(options)
        // After a call with no tenant, the auth still holds t1 from the first call.
        assertEquals("t1", auth.tenantId)
    }

    @Test
    fun menuProvidersPrepareUnlessTheOverflowShows() {
        val events = mutableListOf<String>()
        val toolbar = Example.toolbar(events)
        val menu = PluginDelegate(toolbar, 1)
        menu.onMenuModeChange(MenuBuilder())
        toolbar.mMenuView.mPresenter = ActionMenuPresenter()
        toolbar.mMenuView.mPresenter.showOverflowMenu()
        // With the overflow showing, this mode change is only forwarded and the provider is not
        // asked again.
        menu.onMenuModeChange(MenuBuilder())
        // False, and events gets no callback selects entry, so the toolbar callback is never asked
        // about the selection.
        assertFalse(menu.onMenuItemSelected(MenuBuilder(), RoboMenuItem(context)))
        assertEquals(listOf("provider prepares", "mode change forwarded", "mode change forwarded"), events)
    }

    @Test
    fun insetsPlaceTheStatusGuardAndConsumeTheTopInset() {
        val decor = Example.decor(0)
        // The 60-pixel top inset sizes the status guard to 60 and is consumed, leaving a returned
        // top inset of 0.
        assertEquals(0, PluginDelegate(decor, 1).onApplyWindowInsets(decor.mSubDecor, Example.insets(60)).systemWindowInsetTop)
        assertEquals(60, decor.mStatusGuard.layoutParams.height)
        assertEquals(context.getColor(R.color.status_guard), (decor.mStatusGuard.background as ColorDrawable).color)

        val light = Example.decor(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        light.mOverlayActionMode = true
        // Overlay action mode with a light status bar keeps the 60 in the result and picks the
        // light guard colour.
        assertEquals(60, PluginDelegate(light, 1).onApplyWindowInsets(light.mSubDecor, Example.insets(60)).systemWindowInsetTop)
        assertEquals(context.getColor(R.color.status_guard_light), (light.mStatusGuard.background as ColorDrawable).color)

        decor.mActionModeView.visibility = View.GONE
        PluginDelegate(decor, 1).onApplyWindowInsets(decor.mSubDecor, Example.insets(60))
        // With the action mode view gone, a new pass leaves its top margin at 0 and hides the
        // guard.
        assertEquals(0, (decor.mActionModeView.layoutParams as ViewGroup.MarginLayoutParams).topMargin)
        assertEquals(View.GONE, decor.mStatusGuard.visibility)
    }

    @Test
    fun networkTypeNamesTheTransport() {
        val manager = context.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_VPN)
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        // Both VPN and Wi-Fi transports are present, yet the answer names wifi.
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
        val network = PluginDelegate(manager, 1)
        assertEquals("wifi", network.getNetworkType())
        shadowOf(manager).setActiveNetworkInfo(null)
        // No active network info makes the answer none.
        assertEquals("none", network.getNetworkType())
    }

    @Test
    fun packageInfoIsLookedUpByName() {
        val packages = PluginDelegate(context, 1)
        assertEquals("app.plugin", packages.getPackageInfo(0, "app.plugin").packageName)
        // An unknown package name throws NameNotFoundException out of the delegate rather than
        // giving null.
        assertThrows(PackageManager.NameNotFoundException::class.java) { packages.getPackageInfo(0, "no.such.app") }
    }
}
