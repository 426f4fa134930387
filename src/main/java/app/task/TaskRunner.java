/*
 * Runs one of many deferred jobs, picked by the kind code, on whatever thread or executor the
 * instance is posted to. The jobs cover billing error replies and a timeout cancel, API client
 * connection completion, analytics hit delivery with an on-disk fallback queue, tag container
 * evaluation, loading and preview, and the full start-up of the measurement host. Each instance
 * carries only two object slots, payload and target, whose real types are fixed by the kind and
 * recovered by casts inside run(), so a constructor call must pair the right objects with the
 * right kind. The constructors differ in which slot gets which argument, and cases 18 and 20 may
 * hand this same instance back to a queue to run again later.
 */
package app.task;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.google.android.gms.internal.measurement.U2_2;
import com.google.android.gms.internal.measurement.V2_2;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.google.android.gms.internal.measurement.y3_2;
import com.google.android.gms.internal.measurement.z3_2;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import tracking.TagRuntime;
import tracking.RuntimeRegistry;
import app.tagmanager.TagManagerServiceImpl;
import app.tagmanager.Values;
import tracking.ServiceBinding;
import tracking.ContainerResource;

import analytics.ScreenInfo;
import analytics.MeasurementClient;
import analytics.SessionTracker;
import analytics.WorkScheduler;
import analytics.ServiceHost;
import analytics.ServiceCore;
import analytics.ServiceStub;
import analytics.Worker;
import analytics.ResultCollector;
import analytics.ResourceIds;
import analytics.EventListener;
import analytics.InitParams;
import analytics.DefaultSortOrder;

/**
 * One Runnable stands in for many small task classes: kind selects the branch in run() and the two
 * final slots hold that branch's operands. No field can change after construction, so one instance
 * can be queued or reposted more than once and repeats the same work each time it runs.
 */
public final class TaskRunner implements Runnable {
    /**
     * First operand of the chosen branch. Its runtime type depends on kind, and a mismatch shows
     * up only when run() casts it, as a ClassCastException.
     */
    public final Object payload;
    /**
     * Branch selector read by the switch in run(); it is fixed at construction, so a task can
     * never change which branch it takes.
     */
    public final int kind;
    /**
     * Second operand, in most branches the object whose method is called; like payload, it is
     * typed only by the cast in run().
     */
    public final Object target;

    /**
     * Fixes kind 6, so run() logs a failure on the billing service and sends the error result
     * through the dispatcher's listener as a map. The Ref argument is never read.
     */
    public TaskRunner(BillingService billingClientImpl, bridge.PluginDispatcher pluginDispatcher, kotlin.jvm.internal.Ref.ObjectRef ignored) {
        this.kind = 6;
        this.target = billingClientImpl;
        this.payload = pluginDispatcher;
    }

    /**
     * Fixes kind 21, the install referrer request. The connection goes to payload and the referrer
     * service to target; the third argument is never read.
     */
    public TaskRunner(analytics.ReferrerConnection connection,
            com.google.android.gms.internal.measurement.InstallReferrerService referrerService, analytics.ReferrerConnection ignored) {
        this.kind = 21;
        this.payload = connection;
        this.target = referrerService;
    }

    /**
     * Brings up the measurement host held in payload, using the InitParams in target. The order
     * matters: the four components are built and stored first, then the result collector,
     * preferences and app metadata are initialized, start-up messages are logged, and default
     * consent is chosen and applied. Only when upload is possible are the stored app ids checked,
     * collection started and saved parameters dispatched. Each of the three component
     * initializations throws IllegalStateException if its initialized flag is already set, so this
     * must run once per host, on the scheduler's thread.
     */
    private final void initializeMeasurement() {
        ServiceHost host = (ServiceHost) this.payload;
        WorkScheduler scheduler = host.scheduler;
        // The scheduler must be initialized before its thread check, and everything below relies
        // on running on that scheduler's thread.
        ServiceHost.ensureInitialized(scheduler);
        scheduler.checkOnThread();
        analytics.AnalyticsConfig config = host.config;
        ((ServiceHost) config.o).getClass();
        // Each new component runs initialize() before it is stored on the host, so later steps
        // that read host.eventTracker, host.appMetadata, host.localStore or host.measurementClient
        // get objects whose initialize() has already returned.
        analytics.EventTracker eventTracker = new analytics.EventTracker(host);
        eventTracker.initialize();
        host.eventTracker = eventTracker;
        InitParams initParams = (InitParams) this.target;
        analytics.AppMetadata appMetadata = new analytics.AppMetadata(host, initParams.timestamp);
        appMetadata.initialize();
        host.appMetadata = appMetadata;
        analytics.LocalStore localStore = new analytics.LocalStore(host);
        localStore.initialize();
        host.localStore = localStore;
        MeasurementClient measurementClient = new MeasurementClient(host);
        measurementClient.initialize();
        host.measurementClient = measurementClient;

        // Result collector start: it is guarded against a second run, then seeded with a random
        // value.
        ResultCollector utils = host.resultCollector;
        if (utils.initialized) {
            throw new IllegalStateException("Can't initialize twice");
        }
        utils.checkOnThread();
        // Zero is treated as no value: a zero draw is retried once, and if the retry is zero too,
        // only a warning is logged and that second value is stored as it is.
        Random random = new SecureRandom();
        long nextLong = random.nextLong();
        if (nextLong == 0L) {
            nextLong = random.nextLong();
            if (nextLong == 0L) {
                analytics.Logger2 utilsLogger = ((ServiceHost) utils.o).logger;
                ServiceHost.ensureInitialized(utilsLogger);
                utilsLogger.warn.log("Utils falling back to Random for random id");
            }
        }
        utils.randomSeed.set(nextLong);
        ServiceHost utilsHost = (ServiceHost) utils.o;
        utilsHost.onComponentInitialized();
        utils.initialized = true;

        analytics.PrefsStore prefs = host.prefsStore;
        if (prefs.initialized) {
            throw new IllegalStateException("Can't initialize twice");
        }
        // Preferences live in a private file. has_been_opened is read before it is written, so
        // hasBeenOpened is false only on the very first start with this file and true on every
        // later start.
        prefs.preferences = ((ServiceHost) prefs.o).context.getSharedPreferences("com.google.android.gms.measurement.prefs", Context.MODE_PRIVATE);
        prefs.hasBeenOpened = prefs.preferences.getBoolean("has_been_opened", false);
        if (!prefs.hasBeenOpened) {
            SharedPreferences.Editor editor = prefs.preferences.edit();
            editor.putBoolean("has_been_opened", true);
            editor.apply();
        }
        // A negative monitor interval from the flag is clamped to 0; for example, -5 becomes 0 and
        // 60000 stays 60000.
        prefs.monitor = new analytics.PrefsMonitor(prefs,
                Math.max(0L, ((Long) analytics.Flags.monitorInterval.get(null)).longValue()));
        ((ServiceHost) prefs.o).onComponentInitialized();
        prefs.initialized = true;

        // App identity is gathered next. The defaults are versionCode Integer.MIN_VALUE,
        // versionName "Unknown" and installer "unknown". All three stay when there is no
        // PackageManager, and the version fields also stay when the package lookup fails.
        analytics.AppMetadata metadata = host.appMetadata;
        if (metadata.initialized) {
            throw new IllegalStateException("Can't initialize twice");
        }
        ServiceHost appHost = (ServiceHost) metadata.o;
        Context hostContext = appHost.context;
        String resourcePackage = appHost.resourcePackage;
        String packageName = hostContext.getPackageName();
        Context appContext = appHost.context;
        PackageManager packageManager = appContext.getPackageManager();
        analytics.Logger2 appLogger = appHost.logger;
        int versionCode = Integer.MIN_VALUE;
        String versionName = "Unknown";
        String installer = "unknown";
        if (packageManager == null) {
            ServiceHost.ensureInitialized(appLogger);
            analytics.LoggedValue appId = analytics.Logger2.safeAppId(packageName);
            appLogger.error.logValue(appId, "PackageManager is null, app identity information might be inaccurate. appId");
        } else {
            // An IllegalArgumentException leaves installer at "unknown"; otherwise the returned
            // name is normalised below.
            try {
                installer = packageManager.getInstallerPackageName(packageName);
            } catch (IllegalArgumentException e) {
                ServiceHost.ensureInitialized(appLogger);
                analytics.LoggedValue appId = analytics.Logger2.safeAppId(packageName);
                appLogger.error.logValue(appId, "Error retrieving app installer package name. appId");
            }
            // No recorded installer becomes "manual_install", and the one store package compared
            // on the next branch becomes the empty string. Any other installer name is kept as
            // returned.
            if (installer == null) {
                installer = "manual_install";
            } else if ("com.android.vending".equals(installer)) {
                installer = "";
            }
            // appName is used only for the label lookup and in the error log; it is not stored in
            // metadata.
            String appName = "Unknown";
            try {
                // A label that is null or empty gives "Unknown". On NameNotFoundException the
                // version fields keep their defaults and the error log carries appName "Unknown".
                PackageInfo packageInfo = packageManager.getPackageInfo(appContext.getPackageName(), 0);
                if (packageInfo != null) {
                    CharSequence applicationLabel = packageManager.getApplicationLabel(packageInfo.applicationInfo);
                    appName = !TextUtils.isEmpty(applicationLabel) ? applicationLabel.toString() : "Unknown";
                    versionName = packageInfo.versionName;
                    versionCode = packageInfo.versionCode;
                }
            } catch (PackageManager.NameNotFoundException e) {
                ServiceHost.ensureInitialized(appLogger);
                analytics.LoggedValue appId = analytics.Logger2.safeAppId(packageName);
                appLogger.error.logValues(appId, appName, "Error retrieving package info. appId, appName");
            }
        }
        metadata.packageName = packageName;
        metadata.installerPackage = installer;
        metadata.versionName = versionName;
        metadata.versionCode = versionCode;
        // installTime is set to 0 here on every run.
        metadata.installTime = 0L;
        String customAppId = appHost.customAppId;
        // The custom app id counts only when it is non-empty and the host origin is exactly "am".
        boolean useCustomAppId = !TextUtils.isEmpty(customAppId) && "am".equals(appHost.origin);
        int collectionState = appHost.getCollectionState();
        // The collection state only picks a log line and its level, with 0 meaning enabled. Any
        // value outside 0 to 7 takes the default message about denied storage consent. Later, only
        // state 0 makes a difference, in the log at the end of the id lookup.
        switch (collectionState) {
            case 0:
                ServiceHost.ensureInitialized(appLogger);
                appLogger.verbose.log("App measurement collection enabled");
                break;
            case 1:
                ServiceHost.ensureInitialized(appLogger);
                appLogger.info.log("App measurement deactivated via the manifest");
                break;
            case 2:
                ServiceHost.ensureInitialized(appLogger);
                appLogger.verbose.log("App measurement deactivated via the init parameters");
                break;
            case 3:
                ServiceHost.ensureInitialized(appLogger);
                appLogger.info.log("App measurement disabled by setAnalyticsCollectionEnabled(false)");
                break;
            case 4:
                ServiceHost.ensureInitialized(appLogger);
                appLogger.info.log("App measurement disabled via the manifest");
                break;
            case 5:
                ServiceHost.ensureInitialized(appLogger);
                appLogger.verbose.log("App measurement disabled via the init parameters");
                break;
            case 6:
                ServiceHost.ensureInitialized(appLogger);
                appLogger.alert.log("App measurement deactivated via resources. This method is being deprecated. Please refer to https://firebase.google.com/support/guides/disable-analytics");
                break;
            case 7:
                ServiceHost.ensureInitialized(appLogger);
                appLogger.info.log("App measurement disabled via the global data collection setting");
                break;
            default:
                ServiceHost.ensureInitialized(appLogger);
                appLogger.info.log("App measurement disabled due to denied storage consent");
                break;
        }
        // Both ids start empty on each run; admobAppId then takes the custom id when it is
        // allowed.
        metadata.googleAppId = "";
        metadata.admobAppId = "";
        if (useCustomAppId) {
            metadata.admobAppId = customAppId;
        }
        try {
            // An empty or null Google app id leaves googleAppId as "". When one is found,
            // admobAppId is replaced by the admob_app_id string resource, even if a custom id was
            // set above. With no such resource (identifier 0) or a NotFoundException, admobAppId
            // becomes null.
            String googleAppId = ResourceIds.getGoogleAppId(appContext, resourcePackage);
            metadata.googleAppId = !TextUtils.isEmpty(googleAppId) ? googleAppId : "";
            if (!TextUtils.isEmpty(googleAppId)) {
                Resources resources = appContext.getResources();
                int identifier = resources.getIdentifier("admob_app_id", "string",
                        TextUtils.isEmpty(resourcePackage) ? ResourceIds.getPackageName(appContext) : resourcePackage);
                String string;
                if (identifier != 0) {
                    try {
                        string = resources.getString(identifier);
                    } catch (Resources.NotFoundException e) {
                        string = null;
                    }
                } else {
                    string = null;
                }
                metadata.admobAppId = string;
            }
            // For state 0, the logged id is googleAppId, falling back to admobAppId when
            // googleAppId is empty.
            if (collectionState == 0) {
                ServiceHost.ensureInitialized(appLogger);
                appLogger.verbose.logValues(metadata.packageName,
                        TextUtils.isEmpty(metadata.googleAppId) ? metadata.admobAppId : metadata.googleAppId,
                        "App measurement enabled for app package, google app id");
            }
        } catch (IllegalStateException e) {
            // A failed lookup is logged and leaves the ids as they stood when the exception was
            // thrown.
            ServiceHost.ensureInitialized(appLogger);
            analytics.LoggedValue appId = analytics.Logger2.safeAppId(packageName);
            appLogger.error.logValues(appId, e, "Fetching Google App Id failed with exception. appId");
        }
        // The safelist comes from a string-array resource whose id is stored as an int under the
        // analytics.safelisted_events meta-data key. A null bundle, a missing key, a missing
        // resource or a null array all leave it null.
        metadata.safelistedEvents = null;
        analytics.AnalyticsConfig appConfig = appHost.config;
        appConfig.getClass();
        checks.Assertions.checkNotEmpty("analytics.safelisted_events");
        BaseBundle metaData = appConfig.getMetaData();
        ServiceHost configHost = (ServiceHost) appConfig.o;
        Integer resourceId;
        if (metaData == null) {
            analytics.Logger2 configLogger = configHost.logger;
            ServiceHost.ensureInitialized(configLogger);
            configLogger.error.log("Failed to load metadata: Metadata bundle is null");
            resourceId = null;
        } else if (metaData.containsKey("analytics.safelisted_events")) {
            resourceId = metaData.getInt("analytics.safelisted_events");
        } else {
            resourceId = null;
        }
        List events;
        if (resourceId != null) {
            try {
                String[] stringArray = configHost.context.getResources().getStringArray(resourceId);
                if (stringArray != null) {
                    events = Arrays.asList(stringArray);
                } else {
                    events = null;
                }
            } catch (Resources.NotFoundException e) {
                analytics.Logger2 configLogger = configHost.logger;
                ServiceHost.ensureInitialized(configLogger);
                configLogger.error.logValue(e, "Failed to load string array from metadata: resource not found");
                events = null;
            }
        } else {
            events = null;
        }
        // The safelist is only kept when every event name in it is valid.
        safelist: {
            // A null list skips the checks and is stored as null. An empty list is ignored with a
            // warning, and the first name that fails isValidName stops the loop; both cases leave
            // safelistedEvents null. For example, ["a", "b"] is stored only if both "a" and "b"
            // pass.
            if (events != null) {
                if (events.isEmpty()) {
                    ServiceHost.ensureInitialized(appLogger);
                    appLogger.alert.log("Safelisted event list is empty. Ignoring");
                    break safelist;
                }
                Iterator iterator = events.iterator();
                while (iterator.hasNext()) {
                    String eventName = (String) iterator.next();
                    ResultCollector collector = appHost.resultCollector;
                    ServiceHost.ensureNotNull(collector);
                    if (!collector.isValidName("safelisted event", eventName)) {
                        break safelist;
                    }
                }
            }
            metadata.safelistedEvents = events;
        }
        // isInstantApp is 1 or 0; without a PackageManager the check is skipped and 0 is stored.
        if (packageManager != null) {
            metadata.isInstantApp = platform.AppTypeChecker.isInstantApp(appContext) ? 1 : 0;
        } else {
            metadata.isInstantApp = 0;
        }
        appHost.onComponentInitialized();
        metadata.initialized = true;

        // The start-up notices that follow only log and change no state.
        analytics.Logger2 logger = host.logger;
        ServiceHost.ensureInitialized(logger);
        config.getBuildVersion();
        Long version = 74029L;
        analytics.LogChannel info = logger.info;
        info.logValue(version, "App measurement initialized, version");
        ServiceHost.ensureInitialized(logger);
        info.log("To enable debug logging run: adb shell setprop log.tag.FA VERBOSE");
        String debugAppId = appMetadata.getAppIdForDebug();
        // The debug hints appear only when no custom app id is set. Faster debug mode is reported
        // as on when the debug app property equals the app id used for debug; an empty id gets the
        // hint on how to enable it.
        if (TextUtils.isEmpty(host.customAppId)) {
            if (TextUtils.isEmpty(debugAppId) ? false
                    : utilsHost.config.getProperty("debug.firebase.analytics.app").equals(debugAppId)) {
                ServiceHost.ensureInitialized(logger);
                info.log("Faster debug mode event logging enabled. To disable, run:\n  adb shell setprop debug.firebase.analytics.app .none.");
            } else {
                ServiceHost.ensureInitialized(logger);
                info.log("To enable faster debug mode event logging run:\n  adb shell setprop debug.firebase.analytics.app "
                        .concat(String.valueOf(debugAppId)));
            }
        }
        ServiceHost.ensureInitialized(logger);
        logger.debug.log("Debug-level message logging enabled");
        // A mismatch between the expected and actual component counts is only logged; start-up
        // continues and started is set to true either way.
        int componentCount = host.componentCount;
        AtomicInteger initializedCount = host.initializedCount;
        if (componentCount != initializedCount.get()) {
            ServiceHost.ensureInitialized(logger);
            Integer expected = host.componentCount;
            Integer actual = initializedCount.get();
            logger.error.logValues(expected, actual, "Not all components initialized");
        }
        host.started = true;

        // Default consent is chosen in priority order, starting from source 100 and the consent
        // stored in prefs. Manifest defaults for ad or analytics storage win when prefs allow
        // overriding at source -10. Failing that, with a GMP app id and a stored source of 0, 10,
        // 30 or 40, consent is reset to NONE at source -10. Failing that, with no GMP app id, the
        // start options bundle is used at source 30 when prefs allow it and it is not NONE.
        // Example: ad flag true, analytics flag absent, override allowed gives
        // ConsentSettings(true, null) at -10.
        com.google.android.gms.internal.measurement.StartOptions options = initParams.options;
        WorkScheduler consentScheduler = host.scheduler;
        ServiceHost.ensureInitialized(consentScheduler);
        consentScheduler.checkOnThread();
        ServiceHost.ensureNotNull(prefs);
        analytics.ConsentSettings consent = prefs.getConsent();
        prefs.checkOnThread();
        SharedPreferences sharedPreferences = prefs.getPrefs();
        int consentSource = 100;
        int storedSource = sharedPreferences.getInt("consent_source", 100);
        Object configOwner = config.o;
        Boolean adStorage = config.getBooleanFlag("google_analytics_default_allow_ad_storage");
        Boolean analyticsStorage = config.getBooleanFlag("google_analytics_default_allow_analytics_storage");
        long startTime = host.startTimeMillis;
        DefaultSortOrder consentManager = host.defaultSortOrder;
        analytics.ConsentSettings defaults;
        if ((adStorage != null || analyticsStorage != null) && prefs.canOverrideConsent(-10)) {
            defaults = new analytics.ConsentSettings(adStorage, analyticsStorage);
            consentSource = -10;
        } else if (!TextUtils.isEmpty(host.getAppMetadata().getGmpAppId())
                && (storedSource == 0 || storedSource == 30 || storedSource == 10 || storedSource == 30
                        || storedSource == 30 || storedSource == 40)) {
            ServiceHost.ensureActive(consentManager);
            consentManager.setConsent(analytics.ConsentSettings.NONE, -10, startTime);
            defaults = null;
        } else if (TextUtils.isEmpty(host.getAppMetadata().getGmpAppId()) && options != null) {
            Bundle optionsBundle = options.u;
            if (optionsBundle != null && prefs.canOverrideConsent(30)) {
                defaults = analytics.ConsentSettings.fromBundle(optionsBundle);
                if (!defaults.equals(analytics.ConsentSettings.NONE)) {
                    consentSource = 30;
                } else {
                    defaults = null;
                }
            } else {
                defaults = null;
            }
        } else {
            defaults = null;
        }
        // A chosen default is stored with its source and start time and replaces the consent read
        // from prefs, so applyConsent below sees it. With no default, the stored consent is
        // applied unchanged.
        if (defaults != null) {
            ServiceHost.ensureActive(consentManager);
            consentManager.setConsent(defaults, consentSource, startTime);
            consent = defaults;
        }
        ServiceHost.ensureActive(consentManager);
        consentManager.applyConsent(consent);
        // First open time is written only while it is still 0, so restarts keep the original
        // value; an app id change below overwrites it with startTime.
        analytics.LongPref firstOpenTime = prefs.firstOpenTime;
        if (firstOpenTime.get() == 0L) {
            ServiceHost.ensureInitialized(logger);
            Long firstOpen = startTime;
            logger.verbose.logValue(firstOpen, "Persisting first open");
            firstOpenTime.set(startTime);
        }
        ServiceHost.ensureActive(consentManager);
        analytics.StateChecker checker = consentManager.checker;
        // The pending value in prefs is cleared only when the checker is both pending and ready.
        if (checker.isPending() && checker.isReady()) {
            analytics.PrefsStore checkerPrefs = checker.host.prefsStore;
            ServiceHost.ensureNotNull(checkerPrefs);
            checkerPrefs.pendingValue.set(null);
        }
        // When uploading is impossible, missing permissions and components are only logged, and
        // only if collection is enabled. The method then skips the app id and collection steps and
        // goes straight to marking setup complete.
        if (!host.isUploadPossible()) {
            if (host.isCollectionEnabled()) {
                ServiceHost.ensureNotNull(utils);
                if (!utils.hasPermission("android.permission.INTERNET")) {
                    ServiceHost.ensureInitialized(logger);
                    logger.error.log("App is missing INTERNET permission");
                }
                if (!utils.hasPermission("android.permission.ACCESS_NETWORK_STATE")) {
                    ServiceHost.ensureInitialized(logger);
                    logger.error.log("App is missing ACCESS_NETWORK_STATE permission");
                }
                Context context = host.context;
                // The receiver and service registration checks are skipped for restricted packages
                // or when the config says to skip them.
                if (!platform.PackageChecker.of(context).isRestricted() && !config.skipsServiceCheck()) {
                    if (!ResultCollector.isReceiverEnabled(context)) {
                        ServiceHost.ensureInitialized(logger);
                        logger.error.log("AppMeasurementReceiver not registered/enabled");
                    }
                    if (!ResultCollector.isServiceEnabled(context)) {
                        ServiceHost.ensureInitialized(logger);
                        logger.error.log("AppMeasurementService not registered/enabled");
                    }
                }
                ServiceHost.ensureInitialized(logger);
                logger.error.log("Uploading is not possible. App measurement disabled");
            }
        } else {
            analytics.MeasurementComponent utilsComponent = utils;
            boolean noGmpAppId = TextUtils.isEmpty(host.getAppMetadata().getGmpAppId());
            analytics.StringPref storedId = prefs.storedId;
            // This block is skipped when neither a GMP app id nor an admob app id is present.
            // Otherwise the current ids are compared with those saved in prefs. On a change, all
            // prefs except measurement_enabled are wiped, stored data and the measurement client
            // are reset, first open time restarts at startTime and the stored id is cleared. The
            // current ids are then saved in either case.
            appIdCheck: {
                if (noGmpAppId) {
                    analytics.AppMetadata current = host.getAppMetadata();
                    current.checkInitialized();
                    if (TextUtils.isEmpty(current.admobAppId)) {
                        break appIdCheck;
                    }
                }
                ServiceHost.ensureNotNull(utilsComponent);
                String gmpAppId = host.getAppMetadata().getGmpAppId();
                prefs.checkOnThread();
                String savedGmpAppId = prefs.getPrefs().getString("gmp_app_id", null);
                analytics.AppMetadata current = host.getAppMetadata();
                current.checkInitialized();
                String admobAppId = current.admobAppId;
                prefs.checkOnThread();
                if (ResultCollector.hasAppIdChanged(gmpAppId, savedGmpAppId, admobAppId,
                        prefs.getPrefs().getString("admob_app_id", null))) {
                    ServiceHost.ensureInitialized(logger);
                    logger.info.log("Rechecking which service to use due to a GMP App Id change");
                    prefs.checkOnThread();
                    prefs.checkOnThread();
                    Boolean measurementEnabled;
                    // measurement_enabled is read before the clear and written back after it, so
                    // it is the only key to survive; if it was absent, it stays absent.
                    if (prefs.getPrefs().contains("measurement_enabled")) {
                        measurementEnabled = prefs.getPrefs().getBoolean("measurement_enabled", true);
                    } else {
                        measurementEnabled = null;
                    }
                    SharedPreferences.Editor editor = prefs.getPrefs().edit();
                    editor.clear();
                    editor.apply();
                    if (measurementEnabled != null) {
                        prefs.checkOnThread();
                        SharedPreferences.Editor editor2 = prefs.getPrefs().edit();
                        editor2.putBoolean("measurement_enabled", measurementEnabled);
                        editor2.apply();
                    }
                    // These resets run only on an id change; unchanged ids leave stored data and
                    // the client as they are.
                    host.getStorage().clearData();
                    host.measurementClient.clear();
                    host.measurementClient.restart();
                    firstOpenTime.set(startTime);
                    storedId.set(null);
                }
                // The ids are saved even when unchanged, so the next start compares against this
                // run's values.
                String newGmpAppId = host.getAppMetadata().getGmpAppId();
                prefs.checkOnThread();
                SharedPreferences.Editor editor = prefs.getPrefs().edit();
                editor.putString("gmp_app_id", newGmpAppId);
                editor.apply();
                analytics.AppMetadata latest = host.getAppMetadata();
                latest.checkInitialized();
                String newAdmobAppId = latest.admobAppId;
                prefs.checkOnThread();
                SharedPreferences.Editor editor2 = prefs.getPrefs().edit();
                editor2.putString("admob_app_id", newAdmobAppId);
                editor2.apply();
            }
            // Without analytics storage consent the stored id is dropped, so the cached id set
            // below is null.
            if (!prefs.getConsent().isGranted(analytics.ConsentType.ANALYTICS_STORAGE)) {
                storedId.set(null);
            }
            ServiceHost.ensureActive(consentManager);
            String id = storedId.get();
            consentManager.cachedId.set(id);
            ((V2_2) U2_2.p.o.a()).getClass();
            // When the flag is on and the remote config class named below cannot be loaded, a
            // non-empty rollout state is logged and cleared. If the class loads, nothing changes.
            if (config.isEnabled(null, analytics.Flags.remoteConfigCheck)) {
                ServiceHost.ensureNotNull(utilsComponent);
                try {
                    ((ServiceHost) utilsComponent.o).context.getClassLoader()
                            .loadClass("com.google.firebase.remoteconfig.FirebaseRemoteConfig");
                } catch (ClassNotFoundException e) {
                    analytics.StringPref rolloutState = prefs.rolloutState;
                    if (!TextUtils.isEmpty(rolloutState.get())) {
                        ServiceHost.ensureInitialized(logger);
                        logger.warn.log("Remote config removed with active feature rollouts");
                        rolloutState.set(null);
                    }
                }
            }
            // With no GMP app id and no admob app id there is nothing to collect for.
            // setupComplete is set here because this return skips the last line of the method.
            if (TextUtils.isEmpty(host.getAppMetadata().getGmpAppId())) {
                analytics.AppMetadata current = host.getAppMetadata();
                current.checkInitialized();
                if (TextUtils.isEmpty(current.admobAppId)) {
                    prefs.setupComplete.set(true);
                    return;
                }
            }
            boolean collectionEnabled = host.isCollectionEnabled();
            SharedPreferences storedPreferences = prefs.preferences;
            // The deferred collection setting is written only if neither prefs nor config already
            // has one, and it is the inverse of collectionEnabled: enabled collection stores false
            // and disabled collection stores true.
            if ((storedPreferences == null ? true : !storedPreferences.contains("deferred_analytics_collection"))
                    && !config.hasDeferredCollectionFlag()) {
                prefs.setDeferredCollection(!collectionEnabled);
            }
            if (collectionEnabled) {
                ServiceHost.ensureActive(consentManager);
                consentManager.startCollection();
            }
            // Collection start: the session timer starts, an id request goes out with an empty
            // reference, and the saved parameters are queued as a DispatchTask with code 14.
            SessionTracker sessionTracker = host.sessionTracker;
            ServiceHost.ensureActive(sessionTracker);
            sessionTracker.timer.start();
            host.getMeasurementClient().requestId(new AtomicReference<>());
            MeasurementClient client2 = host.getMeasurementClient();
            Bundle savedBundle = prefs.savedParams.toBundle();
            client2.checkOnThread();
            client2.checkInitialized();
            EventListener listener = client2.getEventListener(false);
            client2.enqueue(new DispatchTask(client2, listener, savedBundle, 14, false));
        }
        // Reached both after the upload-impossible path and after the full path, so setup is
        // marked complete whenever the method does not throw or return early.
        prefs.setupComplete.set(true);
    }

    /**
     * Payload holds the new screen name and target the manager whose host owns the metadata. The
     * name is always stored, but onNameChanged runs only when a previous name existed and differs.
     * For example, null to "Home" does not notify, "Home" to "Cart" does, and "Home" to null does
     * too because equals(null) is false.
     */
    private final void updateScreenName() {
        analytics.MeasurementComponent manager = (DefaultSortOrder) this.target;
        analytics.AppMetadata metadata = ((ServiceHost) manager.o).getAppMetadata();
        String previous = metadata.screenName;
        String name = (String) this.payload;
        boolean changed = previous != null && !previous.equals(name);
        metadata.screenName = name;
        if (changed) {
            ((ServiceHost) manager.o).getAppMetadata().onNameChanged();
        }
    }

    /**
     * Looks up the current session id and answers the BundleReceiver in target. The id is null
     * when the session id flag is off, when analytics storage consent is denied, when the session
     * has expired at the current wall-clock time, or when the stored id is 0. A non-null id goes
     * out through the result collector's sendLong.
     */
    private final void fetchSessionId() {
        analytics.MeasurementComponent manager = (DefaultSortOrder) this.payload;
        SessionTracker sessionTracker = ((ServiceHost) manager.o).sessionTracker;
        ServiceHost.ensureActive(sessionTracker);
        ((z3_2) y3_2.p.o.a()).getClass();
        ServiceHost trackerHost = (ServiceHost) sessionTracker.o;
        // Getting the id is switched off unless this flag is on; the disabled case only logs and
        // answers with no id.
        boolean enabled = trackerHost.config.isEnabled(null, analytics.Flags.sessionIdFlag);
        analytics.Logger2 logger = trackerHost.logger;
        Long sessionId;
        if (enabled) {
            analytics.PrefsStore prefs = trackerHost.prefsStore;
            ServiceHost.ensureNotNull(prefs);
            if (!prefs.getConsent().isGranted(analytics.ConsentType.ANALYTICS_STORAGE)) {
                ServiceHost.ensureInitialized(logger);
                logger.alert.log("Analytics storage consent denied; will not get session id");
                sessionId = null;
            } else {
                ServiceHost.ensureNotNull(prefs);
                // This getClass() call only throws NullPointerException if the clock is null; the
                // time itself comes from System.currentTimeMillis.
                trackerHost.clock.getClass();
                if (!prefs.isSessionExpired(System.currentTimeMillis())) {
                    ServiceHost.ensureNotNull(prefs);
                    // A stored id of 0 counts as no session id.
                    if (prefs.sessionId.get() != 0L) {
                        ServiceHost.ensureNotNull(prefs);
                        sessionId = prefs.sessionId.get();
                    } else {
                        sessionId = null;
                    }
                } else {
                    sessionId = null;
                }
            }
        } else {
            ServiceHost.ensureInitialized(logger);
            logger.alert.log("getSessionId has been disabled.");
            sessionId = null;
        }
        ServiceHost host = (ServiceHost) manager.o;
        com.google.android.gms.internal.measurement.BundleReceiver receiver = (com.google.android.gms.internal.measurement.BundleReceiver) this.target;
        if (sessionId != null) {
            ResultCollector collector = host.resultCollector;
            ServiceHost.ensureNotNull(collector);
            collector.sendLong(receiver, sessionId);
            return;
        }
        // With no id, the receiver's n method is called with null; a RemoteException from it is
        // logged, not rethrown.
        try {
            receiver.n(null);
        } catch (RemoteException e) {
            analytics.Logger2 hostLogger = host.logger;
            ServiceHost.ensureInitialized(hostLogger);
            hostLogger.error.logValue(e, "getSessionId failed with exception");
        }
    }

    /**
     * Nothing is sent, and onServiceCallCompleted is not called, while no service is connected. A null
     * screen is sent as a null name and class with id 0.
     */
    private final void sendCurrentScreen() {
        // Payload is the MeasurementClient and target the ScreenInfo to report.
        MeasurementClient measurementClient = (MeasurementClient) this.payload;
        analytics.MeasurementService service = measurementClient.service;
        ServiceHost host = (ServiceHost) measurementClient.o;
        if (service == null) {
            analytics.Logger2 logger = host.logger;
            ServiceHost.ensureInitialized(logger);
            logger.error.log("Failed to send current screen to service");
            return;
        }
        try {
            ScreenInfo screen = (ScreenInfo) this.target;
            if (screen == null) {
                service.setCurrentScreen(null, null, host.context.getPackageName(), 0L);
            } else {
                // In both branches the package name sent is the host context's own.
                long screenId = screen.id;
                service.setCurrentScreen(screen.name, screen.className, host.context.getPackageName(), screenId);
            }
            // onServiceCallCompleted only runs after setCurrentScreen returned without a RemoteException.
            measurementClient.onServiceCallCompleted();
        } catch (RemoteException e) {
            analytics.Logger2 logger = ((ServiceHost) measurementClient.o).logger;
            ServiceHost.ensureInitialized(logger);
            logger.error.logValue(e, "Failed to send current screen to the service");
        }
    }

    /**
     * Payload is a ConnectionHandler whose owner is the MeasurementClient; target is the
     * ComponentName passed on to the static disconnect handler.
     */
    private final void setServiceComponent() {
        MeasurementClient.onServiceDisconnected((MeasurementClient) ((tracking.ConnectionHandler) this.payload).owner,
                (ComponentName) this.target);
    }

    /**
     * Branches return after their work is done; cases 18 and 20 may put this same instance back on
     * a queue instead of finishing.
     */
    @Override
    public final void run() {
        // Kinds 0 to 28 have their own case. Any other kind runs the default branch, which treats
        // target as a ServiceCore and payload as a Runnable.
        switch (this.kind) {
            // Cases 0, 2, 3, 4, 6, 7, 8 and 9 all answer a waiting caller with ResultCodes.ERROR,
            // each through a different reply path. The ones that call logFailure pass the numeric
            // codes shown.
            case 0: {
                ResultInfo result = ResultCodes.ERROR;
                ((BillingService) this.target).logFailure(24, 3, result);
                ((bridge.PluginDispatcher) this.payload).replyWithResult(result);
                return;
            }
            // Passes the payload result to the broadcast manager's purchase listener with a null
            // list. With no listener, only a warning is logged and the result goes nowhere.
            case 1: {
                BillingService billingService = (BillingService) this.target;
                ResultInfo result = (ResultInfo) this.payload;
                if ((PurchaseListener) billingService.broadcastManager.listener != null) {
                    ((PurchaseListener) billingService.broadcastManager.listener).onUpdate(result, null);
                } else {
                    com.google.android.gms.internal.play_billing.BillingLogger.warn("BillingClient",
                            "No valid listener is set in BroadcastManager");
                }
                return;
            }
            case 2: {
                ResultInfo result = ResultCodes.ERROR;
                ((BillingService) this.target).logFailure(24, 13, result);
                ((bridge.PluginDispatcher) this.payload).replyError(result);
                return;
            }
            // reportResult here, reportDetails in case 4 and reportPurchases in case 9 each
            // receive the dispatcher, the error result, code 24 and null.
            case 3: {
                ResultInfo result = ResultCodes.ERROR;
                bridge.PluginDispatcher dispatcher = (bridge.PluginDispatcher) this.payload;
                ((BillingService) this.target).reportResult(dispatcher, result, 24, null);
                return;
            }
            case 4: {
                ResultInfo result = ResultCodes.ERROR;
                bridge.PluginDispatcher dispatcher = (bridge.PluginDispatcher) this.payload;
                ((BillingService) this.target).reportDetails(dispatcher, result, 24, null);
                return;
            }
            // Timeout guard: a future still running is cancelled with interruption allowed, then
            // the optional payload Runnable runs. A future that is already done or cancelled
            // leaves both untouched.
            case 5: {
                Future future = (Future) this.target;
                if (!future.isDone() && !future.isCancelled()) {
                    future.cancel(true);
                    com.google.android.gms.internal.play_billing.BillingLogger.warn("BillingClient",
                            "Async task is taking too long, cancel it!");
                    Runnable runnable = (Runnable) this.payload;
                    if (runnable != null) {
                        runnable.run();
                    }
                }
                return;
            }
            // Unlike case 0, the error result is turned into a map and sent straight to the
            // dispatcher's listener as a PluginResult.
            case 6: {
                ResultInfo result = ResultCodes.ERROR;
                ((BillingService) this.target).logFailure(24, 4, result);
                bridge.PluginDispatcher dispatcher = (bridge.PluginDispatcher) this.payload;
                bridge.Replies.send(mapping.ResultMapper.toMap(result), (plugin.PluginResult) dispatcher.listener);
                return;
            }
            // The callback gets an error result with empty details: both lists are the shared
            // empty immutable list.
            case 7: {
                ResultInfo result = ResultCodes.ERROR;
                ((BillingService) this.target).logFailure(24, 7, result);
                com.google.android.gms.internal.play_billing.RegularImmutableList empty = com.google.android.gms.internal.play_billing.RegularImmutableList.EMPTY;
                QueryProductDetailsResult details = new QueryProductDetailsResult(empty, empty);
                ((deps.DetailsCallback) this.payload).onResult(result, details);
                return;
            }
            // Replies with the error result together with the shared empty list.
            case 8: {
                ResultInfo result = ResultCodes.ERROR;
                ((BillingService) this.target).logFailure(24, 9, result);
                com.google.android.gms.internal.play_billing.RegularImmutableList empty = com.google.android.gms.internal.play_billing.RegularImmutableList.EMPTY;
                ((bridge.PluginDispatcher) this.payload).replyWithList(result, empty);
                return;
            }
            case 9: {
                ResultInfo result = ResultCodes.ERROR;
                bridge.PluginDispatcher dispatcher = (bridge.PluginDispatcher) this.payload;
                ((BillingService) this.target).reportPurchases(dispatcher, result, 24, null);
                return;
            }
            // Target is a Ref holder, so the callback is read when the task runs, not when it was
            // created; a holder set to null in between makes the task do nothing.
            case 10: {
                text.TypefaceCallback callback = (text.TypefaceCallback) ((kotlin.jvm.internal.Ref.ObjectRef) this.target).element;
                if (callback != null) {
                    callback.onTypefaceLoaded((Typeface) this.payload);
                }
                return;
            }
            // Hands the payload object to the Consumer held in target.
            case 11:
                ((java.util.function.Consumer) this.target).accept(this.payload);
                return;
            // Finishes a pending API connection. Nothing happens if the manager no longer has a
            // client for this key. Status code 0 marks the request ready and fetches the remote
            // service; any other code is reported as a connection failure with that status.
            case 12: {
                ConnectionRequest request = (ConnectionRequest) this.payload;
                api.ClientConnection connection = (api.ClientConnection) ((api.ApiManager) request.manager).clients
                        .get((api.ApiKey) request.apiKey);
                if (connection != null) {
                    status.ConnectionStatus result = (status.ConnectionStatus) this.target;
                    if (result.code == 0) {
                        request.ready = true;
                        client.ApiClient apiClient = (client.ApiClient) request.client;
                        // Clients that need sign-in fetch the service only when an account
                        // accessor is present, using the request's scopes. Other clients use their
                        // own scopes and no accessor.
                        if (apiClient.requiresSignIn()) {
                            if (request.ready) {
                                common.AccountAccessor accessor = (common.AccountAccessor) request.accountAccessor;
                                if (accessor != null) {
                                    apiClient.getRemoteService(accessor, (Set) request.scopes);
                                }
                            }
                        } else {
                            try {
                                apiClient.getRemoteService(null, apiClient.getScopes());
                            } catch (SecurityException e) {
                                // A SecurityException from the broker disconnects the client and
                                // reports a failure with status code 10.
                                Log.e("GoogleApiManager", "Failed to get service from broker. ", e);
                                apiClient.disconnect("Failed to get service from broker.");
                                connection.onConnectionFailed(new status.ConnectionStatus(10), null);
                            }
                        }
                    } else {
                        connection.onConnectionFailed(result, null);
                    }
                }
                return;
            }
            // Delivers one analytics hit. If the hit has no "_m" value, a pending sampling count
            // may be attached first. The device service is then tried, and if it refuses, the hit
            // is encoded and stored in the hits2 table and a dispatch is scheduled.
            case 13: {
                tracking.HitDispatcher dispatcher = (tracking.HitDispatcher) ((tracking.AnalyticsBackend) this.payload).dispatcher;
                dispatcher.getClass();
                tracking.Hit hit = (tracking.Hit) this.target;
                dispatch.Dispatcher.checkThread();
                dispatcher.checkInitialized();
                // Missing network permissions are only logged here; delivery is still attempted
                // below.
                if (dispatcher.missingPermissions) {
                    dispatcher.log(3, "Hit delivery not possible. Missing network permissions. See http://goo.gl/8Rd3yj for instructions",
                            null, null, null);
                } else {
                    dispatcher.logVerbose(hit, "Delivering hit");
                }
                checks.Assertions.checkNotEmpty("_m");
                Map params = hit.params;
                String sampling = (String) params.get("_m");
                // A null "_m" is treated like an empty one.
                if (TextUtils.isEmpty(sampling == null ? "" : sampling)) {
                    tracking.TimedCounter counter = dispatcher.getConfigStore().sampler;
                    SharedPreferences counterPrefs = counter.store.prefs;
                    String prefix = counter.prefix;
                    long start = counterPrefs.getLong(prefix.concat(":start"), 0L);
                    tracking.PrefsHolder store = counter.store;
                    long elapsed;
                    // The counter's window starts at the stored start time. A start of 0 means no
                    // window is open and gives elapsed 0, and abs keeps elapsed positive if the
                    // clock moved backwards.
                    if (start == 0L) {
                        elapsed = 0L;
                    } else {
                        ((tracking.AnalyticsContext) store.analytics).clock.getClass();
                        elapsed = Math.abs(start - System.currentTimeMillis());
                    }
                    long period = counter.period;
                    Pair pair;
                    // There are three outcomes. Elapsed below the period leaves the hit as it is;
                    // elapsed from one period up to two takes the stored value and count and
                    // resets; beyond two periods resets and drops them. For example, with period
                    // 1000, elapsed 500 changes nothing, 1500 attaches the count and 2500 only
                    // resets.
                    if (elapsed >= period) {
                        if (elapsed > period + period) {
                            counter.reset();
                            pair = null;
                        } else {
                            String value = store.prefs.getString(prefix.concat(":value"), null);
                            long count = store.prefs.getLong(prefix.concat(":count"), 0L);
                            counter.reset();
                            // A missing value or a count of 0 gives no pair, even though the
                            // counter was reset.
                            if (value != null && count > 0L) {
                                Long boxedCount = count;
                                pair = new Pair<>(value, boxedCount);
                            } else {
                                pair = null;
                            }
                        }
                    } else {
                        pair = null;
                    }
                    // The tag is "count:value", so count 5 and value "abc" give "5:abc". The hit
                    // is rebuilt around a copied parameter map with its other fields passed
                    // across, so the original map is untouched.
                    if (pair != null) {
                        Long second = (Long) pair.second;
                        String first = (String) pair.first;
                        StringBuilder builder = new StringBuilder();
                        builder.append(second);
                        builder.append(":");
                        builder.append(first);
                        HashMap map = new HashMap<>(params);
                        map.put("_m", builder.toString());
                        boolean useSecure = hit.useSecure;
                        long queueTime = hit.queueTime;
                        long hitTime = hit.hitTime;
                        int appId = hit.appId;
                        List extras = hit.extras;
                        hit = new tracking.Hit(dispatcher, map, hitTime, useSecure, queueTime, appId, extras);
                    }
                }
                // The device service is tried first; only a false result leads to local storage.
                dispatcher.ensureConnected();
                if (dispatcher.deviceService.send(hit)) {
                    dispatcher.log(3, "Hit sent to the device AnalyticsService for delivery", null, null, null);
                } else {
                    dispatch.Dispatcher contextDispatcher = ((tracking.AnalyticsContext) dispatcher.analytics).dispatcher;
                    try {
                        tracking.HitStore hitStore = dispatcher.hitStore;
                        dispatch.Dispatcher.checkThread();
                        hitStore.checkInitialized();
                        tracking.AnalyticsContext storeContext = (tracking.AnalyticsContext) hitStore.analytics;
                        // The hit parameters become a URL-encoded query. The "ht", "qt" and
                        // "AppUID" keys are left out, and a null query is stored as "".
                        Uri.Builder builder = new Uri.Builder();
                        for (Map.Entry entry : (Set<Map.Entry>) hit.params.entrySet()) {
                            String key = (String) entry.getKey();
                            if (!"ht".equals(key) && !"qt".equals(key) && !"AppUID".equals(key)) {
                                builder.appendQueryParameter(key, (String) entry.getValue());
                            }
                        }
                        String encodedQuery = builder.build().getEncodedQuery();
                        if (encodedQuery == null) {
                            encodedQuery = "";
                        }
                        // Queries over 8192 characters are discarded without an insert, but a
                        // dispatch is still scheduled below.
                        if (encodedQuery.length() > 8192) {
                            hitStore.getMonitor().discardHit(hit, "Hit length exceeds the maximum allowed size");
                        } else {
                            dispatch.Dispatcher storeDispatcher = storeContext.dispatcher;
                            int maxHits = (Integer) tracking.HitConfig.maxStoredHits.get();
                            long hitCount = hitStore.countHits();
                            // Deletes the oldest hits when the store is full.
                            if (hitCount > maxHits - 1) {
                                // Worked numbers: with a limit of 2000 and 2000 stored hits,
                                // excess is 1, so the single lowest hit_id is deleted before the
                                // insert; with 1999 stored hits nothing is deleted.
                                long excess = hitCount - maxHits + 1L;
                                dispatch.Dispatcher.checkThread();
                                hitStore.checkInitialized();
                                List list;
                                if (excess <= 0L) {
                                    list = Collections.EMPTY_LIST;
                                } else {
                                    SQLiteDatabase database = hitStore.getDatabase();
                                    ArrayList ids = new ArrayList<>();
                                    Cursor cursor = null;
                                    // The query returns at most excess ids in ascending order. A
                                    // SQLiteException while reading keeps the ids collected so
                                    // far, which are still deleted, and the cursor is closed in
                                    // the finally block.
                                    try {
                                        cursor = database.query("hits2", new String[]{"hit_id"}, null, null, null, null,
                                                new StringBuilder().append("hit_id").append(" ASC").toString(),
                                                Long.toString(excess));
                                        if (cursor.moveToFirst()) {
                                            do {
                                                ids.add(Long.valueOf(cursor.getLong(0)));
                                            } while (cursor.moveToNext());
                                        }
                                    } catch (SQLiteException e) {
                                        hitStore.logWarn("Error selecting hit ids", e);
                                    } finally {
                                        if (cursor != null) {
                                            cursor.close();
                                        }
                                    }
                                    list = ids;
                                }
                                hitStore.logWarn("Store full, deleting hits to make room, count", list.size());
                                hitStore.deleteHits(list);
                            }
                            SQLiteDatabase database = hitStore.getDatabase();
                            ContentValues values = new ContentValues();
                            values.put("hit_string", encodedQuery);
                            values.put("hit_time", Long.valueOf(hit.hitTime));
                            values.put("hit_app_id", Integer.valueOf(hit.appId));
                            // useSecure picks between the secure and the plain URL config values,
                            // which are stored per hit.
                            values.put("hit_url", hit.useSecure ? (String) tracking.HitConfig.secureUrl.get()
                                    : (String) tracking.HitConfig.plainUrl.get());
                            try {
                                // An insert result of -1 or a SQLiteException is only logged, and
                                // the dispatch below is still scheduled.
                                long insert = database.insert("hits2", null, values);
                                if (insert == -1L) {
                                    hitStore.logErrorMessage("Failed to insert a hit (got -1)");
                                } else {
                                    hitStore.log(3, "Hit saved to database. db-id, hit", insert, hit, null);
                                }
                            } catch (SQLiteException e) {
                                hitStore.logError("Error storing a hit", e);
                            }
                        }
                        dispatcher.scheduleDispatch();
                        return;
                    } catch (SQLiteException e) {
                        // A SQLiteException not caught inside the block above is logged and the
                        // hit is discarded, with no dispatch scheduled.
                        dispatcher.logError("Delivery failed to save hit to a database", e);
                        dispatcher.getMonitor().discardHit(hit, "deliver: failed to insert hit to database");
                    }
                }
                return;
            }
            // A service connection that arrived after the timeout is adopted only if the connector
            // is still not connected; otherwise the late proxy in payload is ignored.
            case 14: {
                tracking.ConnectionHandler handler = (tracking.ConnectionHandler) this.target;
                tracking.ServiceConnector connector = (tracking.ServiceConnector) handler.owner;
                if (!connector.isConnected()) {
                    ((tracking.ServiceConnector) handler.owner).log(3, "Connected to service after a timeout", null, null, null);
                    dispatch.Dispatcher.checkThread();
                    connector.service = (app.tagmanager.ServiceClientProxy) this.payload;
                    connector.onConnected();
                    tracking.AnalyticsBackend backend = connector.getBackend();
                    dispatch.Dispatcher.checkThread();
                    ((tracking.HitDispatcher) backend.dispatcher).onServiceConnected();
                }
                return;
            }
            // The service reference is cleared only if it is set, so a repeated disconnect does
            // nothing.
            case 15: {
                tracking.ConnectionHandler handler = (tracking.ConnectionHandler) this.payload;
                dispatch.Dispatcher.checkThread();
                tracking.ServiceConnector connector = (tracking.ServiceConnector) handler.owner;
                if (connector.service != null) {
                    connector.service = null;
                    connector.logVerbose((ComponentName) this.target, "Disconnected from device AnalyticsService");
                    tracking.AnalyticsBackend backend = connector.getBackend();
                    backend.checkInitialized();
                    dispatch.Dispatcher.checkThread();
                    dispatch.Dispatcher.checkThread();
                    tracking.HitDispatcher dispatcher = (tracking.HitDispatcher) backend.dispatcher;
                    dispatcher.checkInitialized();
                    dispatcher.logInfo("Service disconnected");
                }
                return;
            }
            // Handles one tag event according to the container state. State 2 evaluates it now,
            // and state 1 queues it until loading ends. State 3, a failed load, logs passthrough
            // events straight through the tag config with origin "app" and discards the others.
            // Any other state drops the event without logging.
            case 16: {
                tracking.TagContainer container = (tracking.TagContainer) this.payload;
                if (container.state == 2) {
                    Values.logVerbose("Evaluating tags for event ".concat(String.valueOf(((tracking.TagEvent) this.target).name)));
                    container.runtime.evaluate((tracking.TagEvent) this.target);
                } else if (container.state == 1) {
                    container.pendingEvents.add((tracking.TagEvent) this.target);
                    Values.logVerbose("Added event " + ((tracking.TagEvent) this.target).name + " to pending queue.");
                } else if (container.state == 3) {
                    Values.logVerbose("Failed to evaluate tags for event " + ((tracking.TagEvent) this.target).name
                            + " (container failed to load)");
                    tracking.TagEvent event = (tracking.TagEvent) this.target;
                    if (event.passthrough) {
                        try {
                            tags.TagConfig tagConfig = container.tagConfig;
                            String eventName = event.name;
                            Bundle eventParams = event.params;
                            tagConfig.logEvent(event.timestamp.getTime(), eventParams, "app", eventName);
                            Values.logVerbose("Logged passthrough event " + ((tracking.TagEvent) this.target).name + " to Firebase.");
                        } catch (RemoteException e) {
                            Values.reportCrashException("Error logging event with measurement proxy:", e, container.context);
                        }
                    } else {
                        Values.logVerbose("Discarded non-passthrough event ".concat(String.valueOf(event.name)));
                    }
                }
                return;
            }
            // Installs a newly loaded container: a fresh runtime replaces the old one, the state
            // becomes 2, and the queued events are evaluated.
            case 17: {
                long noDelay = 0L;
                LoadResult loadResult = (LoadResult) this.target;
                ContainerResource parsedValue = ((tracking.LoadedResource) loadResult.resource).resource;
                Settings settings = (Settings) loadResult.settings;
                tracking.TagContainer container = (tracking.TagContainer) this.payload;
                TagRuntime previousRuntime = container.runtime;
                deps.Dependencies dependencies = container.dependencies;
                tags.TagConfig tagConfig = (tags.TagConfig) dependencies.tagConfig;
                tags.TagOptions tagOptions = (tags.TagOptions) dependencies.tagOptions;
                Context context = (Context) dependencies.context;
                String containerId = (String) dependencies.containerId;
                container.runtime = new TagRuntime(context, containerId, parsedValue, settings, tagConfig, tagOptions);
                container.state = 2;
                Values.logVerbose("Container " + container.containerId + " loaded during runtime initialization.");
                // Queued events run in arrival order; the list is then set to null so they are not
                // replayed.
                ArrayList pending = container.pendingEvents;
                if (pending != null) {
                    int size = pending.size();
                    int index = 0;
                    while (index < size) {
                        Object item = pending.get(index);
                        index++;
                        tracking.TagEvent event = (tracking.TagEvent) item;
                        Values.logVerbose("Evaluating tags for pending event ".concat(String.valueOf(event.name)));
                        container.runtime.evaluate(event);
                    }
                    container.pendingEvents = null;
                }
                // Runtime hooks and the shared registry are set up on every load. The registry is
                // created on first use and started each time.
                tracking.RuntimeHooks.attach(container.runtime.environment);
                if (RuntimeRegistry.instance == null) {
                    RuntimeRegistry.instance = new RuntimeRegistry();
                }
                RuntimeRegistry.instance.start();
                Values.logVerbose("Runtime initialized successfully for container ".concat(String.valueOf(container.containerId)));
                // Next refresh time in ms: loadedAt + 12 h (43200000) + a value from
                // backoff.randomBetween with bounds of 2 h (7200000) and 72 h (259200000). For
                // example, loading at time T with a random 3 h gives T + 15 h.
                long loadedAt = ((tracking.LoadedResource) loadResult.resource).loadedAt;
                long refreshAt = container.backoff.randomBetween(7200000L, 259200000L) + 43200000L + loadedAt;
                // An overdue refresh can run early only on the first load, with refresh enabled
                // and source 1. With a FORBIDDEN_COUNT of 0 it runs with no delay; otherwise it
                // runs after 10 s plus a random amount between 10 s and 10 min.
                if (previousRuntime == null) {
                    if (container.refreshEnabled && loadResult.source == 1) {
                        container.clock.getClass();
                        if (refreshAt < System.currentTimeMillis()) {
                            backoff.BackoffPolicy policy = container.backoff;
                            tracking.TagContainer.scheduleRefresh(container,
                                    Math.max(0L, policy.getPrefs().getLong("FORBIDDEN_COUNT", 0L)) != 0L
                                            ? policy.randomBetween(10000L, 600000L) + 10000L : noDelay);
                            return;
                        }
                    }
                }
                // All other cases wait until refreshAt, but never less than 15 minutes (900000
                // ms): a refreshAt 5 minutes away gives 15 minutes, and one 13 h away gives 13 h.
                container.clock.getClass();
                tracking.TagContainer.scheduleRefresh(container, Math.max(900000L, refreshAt - System.currentTimeMillis()));
                return;
            }
            // Handles a preview request for the uri in target. All checks run under the manager's
            // lock, and any failure logs and returns with the manager unchanged.
            case 18: {
                Values.logVerbose("Preview requested to uri ".concat(String.valueOf((Uri) this.target)));
                Object lock = ((tracking.PreviewManager) this.payload).lock;
                tracking.PreviewManager manager;
                synchronized (lock) {
                    tracking.PreviewManager current = (tracking.PreviewManager) this.payload;
                    // State 2 means initialization is still running, so this same task is added to
                    // pendingTasks instead of loading now.
                    if (current.state != 2) {
                        String containerId = (String) current.getContainerInfo().first;
                        if (containerId == null) {
                            Values.logWarning("Preview failed (no container found)");
                            return;
                        }
                        // A preview needs a known container id, a uri that passes the checker, and
                        // an initialized manager; otherwise the request is dropped.
                        if (!((tracking.PreviewManager) this.payload).previewChecker.canPreview((Uri) this.target, containerId)) {
                            Values.logWarning("Cannot preview the app with the uri: " + (Uri) this.target
                                    + ". Launching current version instead.");
                            return;
                        }
                        if (!((tracking.PreviewManager) this.payload).initialized) {
                            Values.logVerbose("Deferring container loading for preview uri: " + (Uri) this.target
                                    + "(Tag Manager has not been initialized).");
                            return;
                        }
                        Values.logInfo("Starting to load preview container: ".concat(String.valueOf((Uri) this.target)));
                        ServiceBinding binding = ((tracking.PreviewManager) this.payload).service;
                        // The service is reset first. Only after a successful reset is initialized
                        // cleared and the state set to 1.
                        if (binding.connect()) {
                            try {
                                binding.stub.reset();
                            } catch (RemoteException e) {
                                Values.logErrorException("Error in resetting service", e);
                                Values.logWarning("Failed to reset TagManager service for preview");
                                return;
                            }
                            ((tracking.PreviewManager) this.payload).initialized = false;
                            manager = (tracking.PreviewManager) this.payload;
                            manager.state = 1;
                        } else {
                            Values.logWarning("Failed to reset TagManager service for preview");
                            return;
                        }
                    } else {
                        Values.logVerbose("Still initializing. Defer preview container loading.");
                        ((tracking.PreviewManager) this.payload).pendingTasks.add(this);
                        return;
                    }
                }
                // Loading happens after the lock is released.
                manager.load();
                return;
            }
            // Sends one event to every loaded container as a kind 16 task on that container's own
            // executor, so each container handles it according to its own state. With no
            // containers, it only logs an error.
            case 19: {
                TagManagerServiceImpl tagManagerServiceImpl = (TagManagerServiceImpl) this.payload;
                if (tagManagerServiceImpl.containers.isEmpty()) {
                    Values.logError("TagManagerBackend emit called without loaded container.");
                } else {
                    for (tracking.TagContainer container : (Collection<tracking.TagContainer>) tagManagerServiceImpl.containers.values()) {
                        container.getClass();
                        tracking.TagEvent event = (tracking.TagEvent) this.target;
                        // This is the four-argument form, so the container goes to payload and the
                        // event to target, as case 16 expects.
                        TaskRunner task = new TaskRunner(container, event, 16, false);
                        container.executor.execute(task);
                    }
                }
                return;
            }
            // Runs a delayed task. If the current thread should post instead, this same instance
            // is posted to the worker's scheduler, and the check repeats when it runs there.
            case 20: {
                Worker worker = (Worker) this.target;
                worker.verifyReady();
                if (analytics.Threads.shouldPost()) {
                    worker.getScheduler().post(this);
                } else {
                    analytics.DelayedTask delayedTask = (analytics.DelayedTask) this.payload;
                    // scheduledAt 0 means the task is not scheduled. It is zeroed before
                    // execute(), so a second run of the same task does nothing.
                    boolean wasScheduled = delayedTask.scheduledAt != 0L;
                    delayedTask.scheduledAt = 0L;
                    if (wasScheduled) {
                        delayedTask.execute();
                    }
                }
                return;
            }
            // Asks the install referrer service about connection.packageName, on the scheduler's
            // thread. The request bundle is written into a parcel and sent through the proxy with
            // the argument 1. A null reply bundle or any exception is logged, not rethrown.
            case 21: {
                analytics.ReferrerConnection connection = (analytics.ReferrerConnection) this.payload;
                com.google.android.gms.internal.measurement.InstallReferrerService referrerService = (com.google.android.gms.internal.measurement.InstallReferrerService) this.target;
                ServiceHost host = connection.owner.host;
                WorkScheduler scheduler = host.scheduler;
                ServiceHost.ensureInitialized(scheduler);
                scheduler.checkOnThread();
                Bundle bundle = new Bundle();
                bundle.putString("package_name", connection.packageName);
                try {
                    com.google.android.gms.internal.measurement.BaseProxy proxy = (com.google.android.gms.internal.measurement.InstallReferrerServiceProxy) referrerService;
                    Parcel request = proxy.g();
                    app.tagmanager.ParcelUtils.writeParcelable(request, bundle);
                    Parcel reply = proxy.h(request, 1);
                    Bundle response = (Bundle) app.tagmanager.ParcelUtils.readTypedObject(reply, Bundle.CREATOR);
                    // The reply parcel is recycled once the bundle has been read from it.
                    reply.recycle();
                    if (response == null) {
                        analytics.Logger2 logger = host.logger;
                        ServiceHost.ensureInitialized(logger);
                        logger.error.log("Install Referrer Service returned a null response");
                    }
                } catch (Exception e) {
                    analytics.Logger2 logger = host.logger;
                    ServiceHost.ensureInitialized(logger);
                    String message = e.getMessage();
                    logger.error.logValue(message, "Exception occurred while retrieving the Install Referrer");
                }
                WorkScheduler scheduler2 = host.scheduler;
                ServiceHost.ensureInitialized(scheduler2);
                scheduler2.checkOnThread();
                throw new IllegalStateException("Unexpected call on client side");
            }
            case 22:
                initializeMeasurement();
                return;
            // Applies a conditional user property once the core is ready: a null value clears the
            // property and any other value sets it. Both paths need a non-empty appId and act only
            // when a listener exists for that app id.
            case 23: {
                ServiceStub stub = (ServiceStub) this.payload;
                stub.core.ensureReady();
                analytics.ConditionalProperty property = (analytics.ConditionalProperty) this.target;
                Object value = property.userProperty.getValue();
                ServiceCore core = stub.core;
                if (value == null) {
                    core.getClass();
                    String appId = property.appId;
                    checks.Assertions.requireNotEmpty(appId);
                    EventListener listener = core.findListener(appId);
                    if (listener != null) {
                        core.clearProperty(property, listener);
                    }
                } else {
                    core.getClass();
                    String appId = property.appId;
                    checks.Assertions.requireNotEmpty(appId);
                    EventListener listener = core.findListener(appId);
                    if (listener != null) {
                        core.setProperty(property, listener);
                    }
                }
                return;
            }
            case 24:
                updateScreenName();
                return;
            case 25:
                fetchSessionId();
                return;
            // Passes the Boolean in target to the manager in payload, together with true as the
            // second argument.
            case 26:
                ((DefaultSortOrder) this.payload).setMeasurementEnabled((Boolean) this.target, true);
                return;
            case 27:
                sendCurrentScreen();
                return;
            case 28:
                setServiceComponent();
                return;
            // Queues the payload Runnable on the ServiceCore in target, creating the list on first
            // use, then drains the queue. This must run on the core scheduler's thread.
            default: {
                ServiceCore core = (ServiceCore) this.target;
                core.ensureReady();
                core.getScheduler().checkOnThread();
                if (core.pendingTasks == null) {
                    core.pendingTasks = new ArrayList<>();
                }
                core.pendingTasks.add((Runnable) this.payload);
                core.drainQueue();
                return;
            }
        }
    }

    /**
     * Generic form, used by case 19: the first argument goes to payload and the second to target.
     * The boolean is never read.
     */
    public TaskRunner(Object obj, Object obj2, int kind, boolean unusedFlag) {
        this.kind = kind;
        this.payload = obj;
        this.target = obj2;
    }

    /**
     * Fills the same slots in reverse: the first argument goes to target and the second to
     * payload. Using this constructor where the four-argument one is meant therefore swaps the
     * operands.
     */
    public TaskRunner(Object obj, int kind, Object obj2) {
        this.kind = kind;
        this.target = obj;
        this.payload = obj2;
    }

}
