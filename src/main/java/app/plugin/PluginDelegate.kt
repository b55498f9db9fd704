/*
 * Routes many unrelated framework callbacks through one class. The integer kind picks a role, and
 * target holds the object that role reads or changes. Each role method casts target to the type it
 * expects, so it throws if called on an instance built for another role. The roles include a
 * config-manager singleton (kind 0), OkHttp header pairs (kind 6), a state flow (kind 8), Flutter
 * localization (kind 14) and restoration channel handlers, a Firebase sync-tree visitor, AppCompat
 * insets and toolbar callbacks, gzip serialization and a network-type lookup. Only the companion's
 * singleton is shared between instances.
 */
package app.plugin

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Rect
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.util.Log
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatDelegateImpl
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.widget.ViewUtils
import androidx.core.content.ContextCompat
import androidx.core.graphics.Insets
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import codec.ObjectSerializer

import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.database.core.Path
import com.google.firebase.database.core.SyncPoint
import com.google.firebase.database.core.SyncTree
import com.google.firebase.database.core.utilities.ImmutableTree
import com.squareup.okhttp.Headers

import io.flutter.embedding.engine.systemchannels.LocalizationChannel
import io.flutter.embedding.engine.systemchannels.RestorationChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.localization.LocalizationPlugin
import io.flutter.plugins.firebase.auth.GeneratedAndroidFirebaseAuth

import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.Serializable
import java.lang.reflect.Method
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

import kotlinx.coroutines.flow.MutableStateFlow

import org.json.JSONException
import org.json.JSONObject

import sdk.ConfigManager
import sdk.ConfigSource
import sdk.ConfigStore
import sdk.ConfigValue
import sdk.OperationCallback
import sdk.SdkState
import sdk.SdkUtils

import serialization.Serializer

import state.FinalState
import state.InitialState
import state.LeveledState
import state.ReplaceableState
import state.State

/**
 * One class serving several roles; [kind] tells which role an instance plays
 * and [target] holds the object that role works on.
 */
class PluginDelegate(val kind: Int) :
    ImmutableTree.TreeVisitor<SyncPoint, Void?>,
    Serializer,
    MenuBuilder.Callback,
    OnApplyWindowInsetsListener,
    OperationCallback,
    MethodChannel.MethodCallHandler {

    /**
     * Set by a secondary constructor, or assigned right after the primary one as getInstance does.
     * The role methods cast it without checking, so its runtime type must match whichever method
     * will be called.
     */
    var target: Any? = null

    /**
     * General-purpose constructor: the caller pairs a target with the kind of the role it will be
     * used for.
     */
    constructor(target: Any?, kind: Int) : this(kind) {
        this.target = target
    }

    /**
     * Kind 8 starts the flow at InitialState, which setState lets any later state replace.
     */
    constructor() : this(kind = 8) {
        target = MutableStateFlow<State>(InitialState)
    }

    /**
     * Kind 6 keeps the headers as one flat array alternating name and value, the layout toString
     * relies on; for example Host, a, Accept, b holds two headers.
     */
    constructor(builder: Headers.Builder) : this(kind = 6) {
        target = builder.namesAndValues.toTypedArray()
    }

    companion object {
        /**
         * The singleton built by getInstance. It is written there under the class lock, but
         * JvmField also exposes it for direct reads and writes that bypass that lock.
         */
        @JvmField
        var instance: PluginDelegate? = null

        /**
         * Looks up the FirebaseAuth of the named app and applies the tenant id before reading the
         * signed-in user. A null tenant id leaves the instance's tenant setting as it was. Because
         * getInstance returns the shared per-app auth object, a tenant set here stays in effect
         * for later callers of that app.
         */
        @JvmStatic
        fun getCurrentUser(options: GeneratedAndroidFirebaseAuth.AuthPigeonFirebaseApp): FirebaseUser? {
            val auth =
                FirebaseAuth.getInstance(FirebaseApp.getInstance(options.appName))
            val tenantId = options.tenantId
            if (tenantId != null) {
                auth.setTenantId(tenantId)
            }
            return auth.currentUser
        }

        /**
         * Synchronized so that concurrent first calls create only one ConfigManager-backed
         * delegate; later calls just return the stored instance.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): PluginDelegate {
            if (instance == null) {
                // An uninitialized SDK is only reported. Creation still goes ahead, and the
                // instance is cached.
                if (!SdkState.initialized.get()) {
                    SdkUtils.reportError("Flurry SDK must be initialized before starting config")
                }
                val delegate = PluginDelegate(0)
                delegate.target = ConfigManager.create()
                instance = delegate
            }
            return instance!!
        }
    }

    /**
     * Requires target to be the MethodChannel.Result of a pending call and passes the value
     * straight through as its success reply.
     */
    override fun sendSuccess(serializable: Serializable) {
        val result = target as MethodChannel.Result
        result.success(serializable)
    }

    /**
     * Menu providers get to prepare the menu only while no overflow popup is showing, or when
     * there is no presenter. The toolbar's own callback is told of the mode change in every case,
     * after the providers.
     */
    override fun onMenuModeChange(menu: MenuBuilder) {
        val toolbar = target as Toolbar
        val presenter = toolbar.mMenuView.mPresenter
        if (presenter == null || !presenter.isOverflowMenuShowing) {
            for (provider in toolbar.mMenuHostHelper.mMenuProviders) {
                provider.onPrepareMenu(menu)
            }
        }
        val callback = toolbar.mMenuBuilderCallback
        if (callback != null) {
            callback.onMenuModeChange(menu)
        }
    }

    /**
     * Replies with the fixed error code sqlite_error, carrying the caller's message and details
     * map.
     */
    override fun sendError(message: String, details: HashMap<*, *>) {
        val result = target as MethodChannel.Result
        result.error("sqlite_error", message, details)
    }

    /**
     * Reads the flow's current value without suspending; before any update this is InitialState.
     */
    fun getState(): State {
        return (target as MutableStateFlow<State>).value
    }

    /**
     * Called by the tree walk for each node that holds a SyncPoint. At a non-root path with a
     * complete view, only that complete view's listen is stopped. At the root, or when no complete
     * view exists, the listen of every query view is stopped. The accumulator is unused, and null
     * is returned for every node.
     */
    override fun onNodeValue(path: Path, syncPoint: SyncPoint, accum: Void?): Void? {
        val syncTree = target as SyncTree
        if (!path.isEmpty() && syncPoint.hasCompleteView()) {
            val query = syncPoint.completeView.query
            val listening = SyncTree.queryForListening(query)
            syncTree.tagForQuery(query)
            syncTree.listenProvider.stopListening(listening)
        } else {
            for (view in syncPoint.queryViews) {
                val query = view.query
                val listening = SyncTree.queryForListening(query)
                syncTree.tagForQuery(query)
                syncTree.listenProvider.stopListening(listening)
            }
        }
        return null
    }

    fun getString(key: String?, fallback: String): String? {
        val manager = target as ConfigManager
        // The store is built once, on the first call, after the config data is loaded; later calls
        // reuse it and skip the load.
        if (manager.store == null) {
            manager.ensureLoaded()
            manager.store = ConfigStore(26, manager.configData, manager.configOptions)
        }
        val store = manager.store
        val source = ConfigSource.active
        val cache = store.cache
        var found: ConfigValue? = null
        // The current active source decides the lookup. With a source set, only that source's map
        // is consulted, so a key held under another source counts as not found.
        if (source == null) {
            // no active source: take the first source that has the key
            for (values in cache.valuesBySource.values) {
                found = values[key]
                if (found != null) {
                    break
                }
            }
        } else {
            val values = cache.valuesBySource[source]
            if (values != null) {
                found = values[key]
            }
        }
        if (found == null) {
            // fails when the store has no miss handler
            store.missHandler!!
        }
        // A missing key yields the fallback; otherwise the stored value is converted with
        // asString, e.g. a key absent from every source with fallback "x" returns "x".
        return if (found != null) found.asString() else fallback
    }

    /**
     * Atomic update loop. It reads the current state and decides what should replace it. A
     * ReplaceableState or InitialState may be replaced by anything. A LeveledState may be replaced
     * only by a state of strictly higher level: at level 2, a new level-2 state is dropped but a
     * level-3 state wins. A FinalState is never replaced. When the state is kept, compareAndSet
     * writes back the same value, which ends the loop without emitting a change.
     */
    fun setState(newState: State) {
        val stateFlow = target as MutableStateFlow<State>
        while (true) {
            val currentValue = stateFlow.value
            var update = newState
            if (currentValue !is ReplaceableState && currentValue != InitialState) {
                if (currentValue is LeveledState) {
                    // only a higher level replaces the current state
                    if (update.level <= currentValue.level) {
                        update = currentValue
                    }
                } else if (currentValue is FinalState) {
                    update = currentValue
                } else {
                    // Any other kind of current state is rejected with an exception instead of
                    // being replaced or kept.
                    throw NoWhenBranchMatchedException()
                }
            }
            // If another thread changed the value between the read and this swap, compareAndSet
            // fails and the decision is remade against the newer state.
            if (stateFlow.compareAndSet(currentValue, update)) {
                return
            }
        }
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Kind 14 serves localization lookups; every other kind treats target as a
        // RestorationChannel.
        when (kind) {
            14 -> {
                val localizationPlugin = (target as LocalizationChannel).localizationMessageHandler as LocalizationPlugin?
                if (localizationPlugin != null) {
                    when (call.method) {
                        "Localization.getStringResource" -> {
                            // The arguments must arrive as a JSONObject. A missing key makes
                            // getString throw JSONException, which becomes an error reply, while
                            // locale is optional and passed as null when absent.
                            val data = call.arguments as JSONObject
                            try {
                                val key = data.getString("key")
                                var locale: String? = null
                                if (data.has("locale")) {
                                    locale = data.getString("locale")
                                }
                                result.success(localizationPlugin.getStringResource(key, locale))
                            } catch (e: JSONException) {
                                result.error("error", e.message, null)
                            }
                        }
                        else -> {
                            result.notImplemented()
                        }
                    }
                }
            }
            else -> {
                val channel = target as RestorationChannel
                when (call.method) {
                    "get" -> {
                        // Records that the framework has asked for restoration data. It is
                        // answered at once if the engine already supplied data or the channel is
                        // not set to wait. Otherwise the result is stored in the channel as the
                        // pending request.
                        channel.frameworkHasRequestedData = true
                        if (channel.engineHasProvidedData || !channel.waitForRestorationData) {
                            result.success(
                                RestorationChannel.packageData(channel.restorationData)
                            )
                        } else {
                            channel.pendingFrameworkRestorationChannelRequest = result
                        }
                    }
                    "put" -> {
                        // Replaces the stored restoration bytes with whatever the framework sent,
                        // including null, and acknowledges with a null success.
                        channel.restorationData = call.arguments as ByteArray?
                        result.success(null)
                    }
                    else -> {
                        result.notImplemented()
                    }
                }
            }
        }
    }

    /**
     * Adjusts the action-mode bar's margins to the system window insets and manages a status-bar
     * guard view above it. It may zero the top inset, then hands the result to the view's default
     * inset handling.
     */
    override fun onApplyWindowInsets(
        view: View,
        insets: WindowInsetsCompat
    ): WindowInsetsCompat {
        var insets = insets
        val insetTop: Int = insets.systemWindowInsetTop
        val delegate: AppCompatDelegateImpl = target as AppCompatDelegateImpl
        var top = insets.systemWindowInsetTop
        val actionModeView: View? = delegate.mActionModeView
        var showStatusBarSpacer = false
        var paramsChanged = false
        // Margin work happens only when an action-mode view exists and its layout params support
        // margins; otherwise only the guard visibility and inset dispatch below run.
        if (actionModeView != null && delegate.mActionModeView.getLayoutParams() is ViewGroup.MarginLayoutParams) {
            val lp: ViewGroup.MarginLayoutParams =
                delegate.mActionModeView.getLayoutParams() as ViewGroup.MarginLayoutParams
            var marginsChanged: Boolean
            if (delegate.mActionModeView.isShown()) {
                // The two scratch rects are allocated once on the delegate and reused on every
                // inset pass.
                if (delegate.mTempRect1 == null) {
                    delegate.mTempRect1 = Rect()
                    delegate.mTempRect2 = Rect()
                }
                val contentInsets: Rect = delegate.mTempRect1
                val localVisibleRect: Rect = delegate.mTempRect2
                contentInsets.set(insets.systemWindowInsetLeft, insets.systemWindowInsetTop, insets.systemWindowInsetRight, insets.systemWindowInsetBottom)
                val parent = delegate.mSubDecor
                // When the reflective computeFitSystemWindows method is available, it rewrites
                // contentInsets to what the sub-decor leaves unconsumed. If it is missing or the
                // call throws, contentInsets keep the raw system insets.
                val method: Method? = ViewUtils.sComputeFitSystemWindowsMethod
                if (method != null) {
                    try {
                        method.invoke(parent, contentInsets, localVisibleRect)
                    } catch (ex: Exception) {
                        Log.d("ViewUtils", "Could not invoke computeFitSystemWindows", ex)
                    }
                }
                val leftMargin: Int = contentInsets.left
                val topMargin: Int = contentInsets.top
                val rightMargin: Int = contentInsets.right
                val rootView: View = delegate.mSubDecor
                // The root's own insets supply the guard's side margins; they are zero while no
                // root insets are available.
                val lastInsets: WindowInsetsCompat? = ViewCompat.Api23Impl.getRootWindowInsets(rootView)
                val leftInset: Int = if (lastInsets == null) 0 else lastInsets.systemWindowInsetLeft
                val rightInset: Int = if (lastInsets == null) 0 else lastInsets.systemWindowInsetRight
                if (lp.topMargin != topMargin || lp.leftMargin != leftMargin || lp.rightMargin != rightMargin) {
                    paramsChanged = true
                    lp.topMargin = topMargin
                    lp.leftMargin = leftMargin
                    lp.rightMargin = rightMargin
                }
                val context: Context = delegate.mContext
                // A guard is created only when the top margin is positive and none exists yet. An
                // existing guard is resized to the bar's top margin and current side insets, and
                // its params are reset only when something differs.
                if (topMargin <= 0 || delegate.mStatusGuard != null) {
                    if (delegate.mStatusGuard != null) {
                        val vlp: ViewGroup.MarginLayoutParams =
                            delegate.mStatusGuard.getLayoutParams() as ViewGroup.MarginLayoutParams
                        if (vlp.height != lp.topMargin || vlp.leftMargin != leftInset || vlp.rightMargin != rightInset) {
                            vlp.height = lp.topMargin
                            vlp.leftMargin = leftInset
                            vlp.rightMargin = rightInset
                            delegate.mStatusGuard.setLayoutParams(vlp)
                        }
                    }
                } else {
                    delegate.mStatusGuard = View(context)
                    delegate.mStatusGuard.setVisibility(View.GONE)
                    // The new guard spans the full width at the top, with a height equal to the
                    // bar's top margin. It starts GONE and is shown further down.
                    val lp2 = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, lp.topMargin, Gravity.TOP or Gravity.LEFT)
                    lp2.leftMargin = leftInset
                    lp2.rightMargin = rightInset
                    delegate.mSubDecor.addView(delegate.mStatusGuard, -1, lp2)
                }
                showStatusBarSpacer = delegate.mStatusGuard != null
                // The colour is picked from the light-status-bar flag only while the guard is not
                // yet visible. A later change of that flag leaves a visible guard's colour as it
                // is.
                if (showStatusBarSpacer && delegate.mStatusGuard.getVisibility() != View.VISIBLE) {
                    val v: View = delegate.mStatusGuard
                    val color: Int =
                        if (v.getWindowSystemUiVisibility() and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR != 0) ContextCompat.getColor(
                            context,
                            R.color.status_guard_light
                        ) else ContextCompat.getColor(
                            context,
                            R.color.status_guard
                        )
                    v.setBackgroundColor(color)
                }
                // When the action mode does not overlay the content and the guard is shown, the
                // top inset is consumed. For example, a 24-pixel status bar inset becomes 0 in the
                // returned insets.
                if (!delegate.mOverlayActionMode && showStatusBarSpacer) {
                    top = 0
                }
                marginsChanged = paramsChanged
            } else {
                // A hidden action-mode bar has its top margin reset to zero; the guard is hidden
                // below.
                marginsChanged = false
                if (lp.topMargin != 0) {
                    marginsChanged = true
                    lp.topMargin = 0
                }
            }
            if (marginsChanged) {
                delegate.mActionModeView.setLayoutParams(lp)
            }
        }
        val statusGuard: View? = delegate.mStatusGuard
        if (statusGuard != null) {
            statusGuard.setVisibility(
                if (showStatusBarSpacer) View.VISIBLE else View.GONE
            )
        }
        // New insets are built only when the top value changed, using the builder that matches the
        // running API level, with left, right and bottom kept as received.
        if (insetTop != top) {
            val left: Int = insets.systemWindowInsetLeft
            val right: Int = insets.systemWindowInsetRight
            val bottom: Int = insets.systemWindowInsetBottom
            val builder: WindowInsetsCompat.BuilderImpl =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) WindowInsetsCompat.BuilderImpl30(insets) else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) WindowInsetsCompat.BuilderImpl29(
                    insets
                ) else WindowInsetsCompat.BuilderImpl20(insets)
            builder.setSystemWindowInsets(Insets.of(left, top, right, bottom))
            insets = builder.build()
        }
        val windowInsets: WindowInsets? = insets.toWindowInsets()
        if (windowInsets != null) {
            // The view's platform handler gets the final insets; a different returned object is
            // wrapped back into WindowInsetsCompat for the caller.
            val platformInsets = ViewCompat.Api20Impl.onApplyWindowInsets(view, windowInsets)
            if (platformInsets != windowInsets) {
                insets = WindowInsetsCompat.toWindowInsetsCompat(platformInsets, view)
            }
        }
        return insets
    }

    @Throws(IOException::class)
    override fun writeGzip(out: OutputStream, value: Any?) {
        var gzip: GZIPOutputStream? = null
        try {
            gzip = GZIPOutputStream(out)
            val serializer = target as ObjectSerializer
            if (value != null) {
                serializer.write(gzip, value)
            }
        } finally {
            SdkUtils.closeQuietly(gzip)
        }
    }

    @Throws(IOException::class)
    override fun readGzip(`in`: InputStream): Any? {
        var gzipIn: GZIPInputStream? = null
        return try {
            gzipIn = GZIPInputStream(`in`)
            val serializer = target as ObjectSerializer
            serializer.read(gzipIn)
        } finally {
            SdkUtils.closeQuietly(gzipIn)
        }
    }

    fun getNetworkType(): String {
        val cm = target as ConnectivityManager
        // With no active network or no capabilities the answer is none.
        val actNw = cm.getNetworkCapabilities(cm.activeNetwork) ?: return "none"
        // Transports are tested in this order, so a network reporting both wifi and vpn is called
        // wifi.
        return when {
            actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            actNw.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
            actNw.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> "vpn"
            actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "mobile"
            actNw.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> "bluetooth"
            else -> {
                // Falls back to the older NetworkInfo type when the capabilities match none of the
                // transports above; a disconnected or unknown type gives none.
                val networkInfo = cm.activeNetworkInfo
                if (networkInfo != null && networkInfo.isConnected) {
                    when (networkInfo.type) {
                        ConnectivityManager.TYPE_WIFI,
                        ConnectivityManager.TYPE_WIMAX -> "wifi"
                        ConnectivityManager.TYPE_MOBILE,
                        ConnectivityManager.TYPE_MOBILE_DUN,
                        ConnectivityManager.TYPE_MOBILE_HIPRI -> "mobile"
                        ConnectivityManager.TYPE_BLUETOOTH -> "bluetooth"
                        ConnectivityManager.TYPE_ETHERNET -> "ethernet"
                        ConnectivityManager.TYPE_VPN -> "vpn"
                        else -> "none"
                    }
                } else {
                    "none"
                }
            }
        }
    }

    override fun toString(): String {
        // Kind 0 defers to the config manager and kind 6 lists the headers; any other kind uses
        // the default identity string.
        return when (kind) {
            0 -> (target as ConfigManager).toString()
            6 -> {
                // header names and values alternate in the array
                val sb = StringBuilder()
                val namesAndValues = target as Array<String>
                // Integer division drops a trailing unpaired entry: five entries print two lines,
                // each formatted as name, colon, space, value.
                val pairCount = namesAndValues.size / 2
                for (i in 0 until pairCount) {
                    val k = i * 2
                    val name = if (k >= 0 && k < namesAndValues.size) namesAndValues[k] else null
                    sb.append(name)
                    sb.append(": ")
                    val valuePos = k + 1
                    val value =
                        if (valuePos >= 0 && valuePos < namesAndValues.size) namesAndValues[valuePos] else null
                    sb.append(value)
                    sb.append("\n")
                }
                sb.toString()
            }
            else -> super.toString()
        }
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun getPackageInfo(flags: Int, packageName: String): PackageInfo {
        return (target as Context).getPackageManager()
            .getPackageInfo(packageName, flags)
    }

    override fun onMenuItemSelected(menu: MenuBuilder, item: MenuItem): Boolean {
        // Selection is never handled here; the target is still required to be a toolbar.
        target as Toolbar
        return false
    }
}
