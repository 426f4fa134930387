/*
 * Runs the device VPN by tying an Android VpnService to a native tunnel context reached through
 * LalarunJni. A START intent launches a coroutine that creates the context, configures it, opens
 * the TUN interface and hands its descriptor to native start. A STOP intent or a revocation tears
 * it down. The handle is kept both in the instance's nativeContext and in the companion's
 * activeContext, and every teardown path resets both to 0. Progress is published through vpnState:
 * DISCONNECTED, then CONNECTING, then CONNECTED, or back to DISCONNECTED on any failure.
 */
package run.lala.lalarun

import bridge.ChinaBypassCidrLoader
import bridge.GfwListLoader
import bridge.ProbeFileWriter
import bridge.VpnState
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.ServiceInfo
import android.net.VpnService
import android.os.Build
import androidx.core.app.NotificationCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import run.lala.lalarun.LalarunJni.instance as LalarunJni

class LalarunVpnService : VpnService() {

    companion object {
        private const val NOTIFICATION_ID = 1
        private const val CHANNEL_ID = "lalarun_vpn"

        /**
         * Holds the live native handle as a static field that Java or native code can read, with 0
         * meaning no context; it is set only after creation succeeds.
         */
        @JvmField @Volatile
        var activeContext: Long = 0L

        /**
         * Set when a start passes validation and cleared on every failure path and on stop, so it
         * is non-null only while a start is in progress or a tunnel is up.
         */
        @Volatile
        private var activeUuid: String? = null
        private var speedLimitKbps: Long = 0L
        private var tunnelHandle: Long = 0L

        var authToken: String? = null

        var vlessCarrier: String? = null

        var serverGroups: String? = null

        /**
         * Only this class writes the state; observers get the read-only vpnState view.
         */
        private val _vpnState = MutableStateFlow(VpnState.DISCONNECTED)
        @JvmField val vpnState: StateFlow<VpnState> = _vpnState
        private val stateLock = Object()

        /**
         * Each failure step undoes what was done before it: it frees the context, zeroes both
         * handles, clears activeUuid, reports DISCONNECTED and stops the service. Runs on the main
         * thread except inside the withContext blocks, which are the points where a cancel from
         * onStartCommand or stopVpn ends it.
         */
        @JvmStatic suspend fun startVpn(
            service: LalarunVpnService,
            serverGroups: String,
            uuidHex: String?,
            speedLimitKbps: Long,
            authToken: String?,
            vlessCarrier: String?
        ) {
            // Rejects a null or blank UUID, or blank server groups, before any foreground
            // notification or native context exists.
            if (uuidHex.isNullOrBlank() || serverGroups.isBlank()) {
                _vpnState.value = VpnState.DISCONNECTED
                service.stopSelf()
                return
            }
            _vpnState.value = VpnState.CONNECTING
            Companion.activeUuid = uuidHex
            val channel = NotificationChannel(
                CHANNEL_ID,
                "Lalarun VPN",
                NotificationManager.IMPORTANCE_LOW
            ).apply {
                description = "Lalarun VPN connection status"
            }
            val manager = service.getSystemService(NotificationManager::class.java)
            manager?.createNotificationChannel(channel)

            // From API 34 (UPSIDE_DOWN_CAKE) the call uses the foreground service types declared
            // in the manifest.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                service.startForeground(NOTIFICATION_ID, service.buildForegroundNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_MANIFEST)
            } else {
                service.startForeground(NOTIFICATION_ID, service.buildForegroundNotification())
            }

            // A start while a context is live replaces it: the old tunnel is stopped and freed first.
            if (service.nativeContext != 0L) {
                LalarunJni.stop(service.nativeContext)
                LalarunJni.contextFree(service.nativeContext)
                Companion.activeContext = 0L
            }
            // A return of 0 means creation failed, and nothing is left to free.
            service.nativeContext = LalarunJni.contextNewWithServerGroups(serverGroups, uuidHex)
            if (service.nativeContext == 0L) {
                Companion.activeUuid = null
                _vpnState.value = VpnState.DISCONNECTED
                service.stopSelf()
                return
            }
            Companion.activeContext = service.nativeContext

            // Pass the app version as "name+code" to the native context.
            val versionStr = try {
                val pi = service.packageManager.getPackageInfo(service.packageName, 0)
                // For example, versionName "1.4" with version code 27 gives "1.4+27". A blank
                // name, or any exception while reading package info, passes null instead.
                pi.versionName?.takeIf { it.isNotBlank() }?.let { name ->
                    val vc = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) pi.longVersionCode else @Suppress("DEPRECATION") pi.versionCode.toLong()
                    "$name+$vc"
                }
            } catch (_: Throwable) { null }
            LalarunJni.contextSetAppVersion(service.nativeContext, versionStr)

            val token = authToken
            // The token is set only when it is non-blank; otherwise the context keeps whatever
            // default it has.
            if (!token.isNullOrBlank()) {
                LalarunJni.contextSetAuthToken(service.nativeContext, token)
            }
            // Resolves to learned_domain_proxy_list.txt directly under the app's private files
            // directory.
            val learnedRulePath = File(
                service.filesDir,
                File("learned_domain_proxy_list.txt").path
            )
            val learnedRulePathStr = learnedRulePath.absolutePath

            val gfwListContent = withContext(Dispatchers.IO, GfwListLoader(service, null) as suspend CoroutineScope.() -> String?)
            // Its result is not used; the call is only awaited before the domain proxy is set.
            service.resolveHost(learnedRulePathStr)

            LalarunJni.contextSetDomainProxy(
                service.nativeContext,
                gfwListContent,
                learnedRulePathStr,
            )
            // This is the same handle as nativeContext under another name.
            val tunnelHandle = service.nativeContext

            val bypassCidrText = withContext(Dispatchers.IO, ChinaBypassCidrLoader(service, null) as suspend CoroutineScope.() -> String?)
            LalarunJni.contextSetBypassList(tunnelHandle, bypassCidrText)

            // The default of 0 from the intent, or any negative value, leaves no limit set.
            if (speedLimitKbps > 0) {
                LalarunJni.contextSetSpeedLimit(service.nativeContext, speedLimitKbps)
            }

            LalarunJni.contextSetVlessCarrier(service.nativeContext, vlessCarrier)

            // Takes all IPv4 and IPv6 traffic through default routes, with MTU 1400 and a
            // non-blocking descriptor. establish() returns null if the app is not prepared as the
            // VPN or has lost that right.
            val tun = service.Builder()
                .addAddress("10.0.0.2", 24)
                .addAddress("fd00::2", 64)
                .addDnsServer("1.1.1.1")
                .addDnsServer("8.8.8.8")
                .addRoute("0.0.0.0", 0)
                .addRoute("::", 0)
                .setMtu(1400)
                .setSession("Lalarun")
                .setBlocking(false)
                .establish()

            if (tun == null) {
                // Native start has not run yet, so the context is only freed, not stopped.
                LalarunJni.contextFree(service.nativeContext)
                service.nativeContext = 0L
                Companion.activeContext = 0L
                Companion.activeUuid = null
                _vpnState.value = VpnState.DISCONNECTED
                service.stopSelf()
                return
            }

            // detachFd moves ownership of the descriptor to native code, so the
            // ParcelFileDescriptor will not close it.
            val nativeHandlerFd = tun.detachFd()
            val nativeStartResult = LalarunJni.start(service.nativeContext, nativeHandlerFd, service)
            if (nativeStartResult != 0) {
                LalarunJni.stop(service.nativeContext)
                LalarunJni.contextFree(service.nativeContext)
                service.nativeContext = 0L
                Companion.activeContext = 0L
                Companion.activeUuid = null
                _vpnState.value = VpnState.DISCONNECTED
                service.stopSelf()
                return
            }

            _vpnState.value = VpnState.CONNECTED
        }
    }

    /**
     * Because of SupervisorJob, a failing start does not cancel the scope for later starts.
     * Main.immediate runs a start at once when it is launched from the main thread.
     */
    private val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * Only this class writes it, including startVpn in the companion. It stays 0 whenever no
     * native context is held.
     */
    var nativeContext: Long = 0L
        private set

    /**
     * An intent with no action or any other action, such as the null intent a sticky restart
     * delivers, changes nothing.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            "run.lala.lalarun.START" -> {
                val serverGroups = intent.getStringExtra("run.lala.lalarun.SERVER_GROUPS") ?: ""
                val uuidHex = intent.getStringExtra("run.lala.lalarun.UUID_HEX")
                val speedLimitKbps = intent.getLongExtra("run.lala.lalarun.SPEED_LIMIT_KBPS", 0L)
                val authToken = intent.getStringExtra("run.lala.lalarun.AUTH_TOKEN")
                // Defaults to "http2" when the extra is absent; the other extras fall back to "",
                // null or 0.
                val vlessCarrier = intent.getStringExtra("run.lala.lalarun.VLESS_CARRIER") ?: "http2"

                // An earlier start still loading its lists ends at its next suspension point.
                serviceScope.coroutineContext.cancelChildren()
                serviceScope.launch {
                    startVpn(
                        this@LalarunVpnService,
                        serverGroups,
                        uuidHex,
                        speedLimitKbps,
                        authToken,
                        vlessCarrier
                    )
                }
            }
            "run.lala.lalarun.STOP" -> {
                stopVpn()
            }
        }
        // Asks the system to recreate the service after it is killed.
        return START_STICKY
    }

    /**
     * Called when the user or another VPN app takes over the VPN, and tears down the same way a
     * STOP intent does.
     */
    override fun onRevoke() {
        stopVpn()
    }

    override fun onDestroy() {
        // Cancels any start still running, but does not stop or free the native context.
        serviceScope.cancel()
        super.onDestroy()
    }

    /**
     * Stops the native tunnel before freeing it, then removes the notification and ends the
     * service. It is safe to repeat, because it skips the native calls when nativeContext is
     * already 0.
     */
    private fun stopVpn() {
        _vpnState.value = VpnState.DISCONNECTING
        // A start still loading its lists must not go on with the context freed here.
        serviceScope.coroutineContext.cancelChildren()
        if (nativeContext != 0L) {
            LalarunJni.stop(nativeContext)
            LalarunJni.contextFree(nativeContext)
            nativeContext = 0L
            activeContext = 0L
            activeUuid = null
        }
        activeUuid = null
        _vpnState.value = VpnState.DISCONNECTED
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
    }

    private fun buildForegroundNotification(): Notification {
        val stopIntent = Intent(this, LalarunVpnService::class.java).apply {
            action = "run.lala.lalarun.STOP"
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent across rebuilds.
        // FLAG_IMMUTABLE is required on API 31 and above.
        val stopPending = PendingIntent.getService(
            this,
            0,
            stopIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle("Lalarun VPN")
            .setContentText("VPN is active")
            .setSmallIcon(R.drawable.ic_notification)
            .addAction(
                0,
                getString(R.string.notification_stop),
                stopPending
            )

            .setOngoing(true)
            .build()
    }

    /**
     * Awaits ProbeFileWriter on the IO dispatcher with the given string and returns its result
     * unchanged.
     */
    suspend fun resolveHost(host: String): Any? {
        return withContext(Dispatchers.IO, ProbeFileWriter(host, null) as suspend CoroutineScope.() -> Any?)
    }
}
