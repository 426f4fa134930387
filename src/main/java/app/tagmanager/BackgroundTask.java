/*
 * Runs one of several unrelated background jobs, chosen by an integer type fixed at construction,
 * and keeps its inputs in four untyped slots whose meaning depends on that type. Types 0 and 1
 * read a default asset or download a resource, and each hands the bytes or a pair of failure codes
 * to a LoadCallback. Type 2 closes a menu and opens a submenu item, and types 3, 5 and 6 queue
 * further measurement work on a client; type 5 queues a type-4 task that bundles an event for a
 * receiver. Any other type closes and deletes a database, then reports success to a plugin result.
 * Each slot must hold the type its case casts to, or run throws ClassCastException.
 */
package app.tagmanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.RemoteException;
import android.util.Log;

import appcontext.ContextHolder;
import availability.ServiceAvailability;
import loader.HttpLoader;
import location.ResourceLocation;
import analytics.EventListener;
import analytics.EventRecord;
import analytics.MeasurementComponent;
import analytics.Logger2;
import analytics.MeasurementClient;
import analytics.MeasurementService;
import analytics.ResultCollector;
import analytics.ServiceHost;
import menu.MenuInfo;
import menu.MenuItemData;
import menu.MenuModel;
import menu.MenuPopup;
import plugin.PluginResult;
import popup.SubmenuHoverHandler;
import resource.ConfigHolder;
import resource.ResourceRequest;
import sqflite.DatabaseEntry;
import sqflite.DatabaseManager;
import sqflite.LogLevel;
import checks.Assertions;

import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicReference;

public final class BackgroundTask implements Runnable {
    /**
     * Selects the branch in run: values 0 through 6 have their own cases and every other value
     * falls to database deletion.
     */
    public final int type;
    /**
     * The meaning of first through fourth depends on type; for example, type 1 keeps the Context
     * in first, the callback in second, the request in third and a ConfigHolder in fourth.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    /**
     * Builds a type-1 network load with a fresh ConfigHolder; the context is passed to
     * Assertions.checkNotNull before it is stored.
     */
    public BackgroundTask(Context context, ResourceRequest request, LoadCallback callback) {
        this.type = 1;
        ConfigHolder configHolder = new ConfigHolder(5);
        Assertions.checkNotNull(context);
        this.first = context;
        this.second = callback;
        this.third = request;
        this.fourth = configHolder;
    }

    /**
     * Builds a type-5 bundling request: the service goes in fourth, the receiver in third, the
     * event in second and the name in first, matching the casts in case 5.
     */
    public BackgroundTask(AppMeasurementDynamiteService service, com.google.android.gms.internal.measurement.BundleReceiver receiver, EventRecord event, String name) {
        this.type = 5;
        this.fourth = service;
        this.third = receiver;
        this.second = event;
        this.first = name;
    }

    /**
     * The three generic constructors differ only in which parameters are typed String, so overload
     * resolution picks one from the static argument types. Each stores its values in a different
     * slot order, so arguments must follow the chosen signature.
     */
    public BackgroundTask(Object fourthValue, Object firstValue, Object thirdValue, Object secondValue, int type) {
        this.type = type;
        this.fourth = fourthValue;
        this.first = firstValue;
        this.third = thirdValue;
        this.second = secondValue;
    }

    /**
     * Case 5 uses this overload for its type-4 task: client in fourth, event in third, name in
     * first and receiver in second.
     */
    public BackgroundTask(Object fourthValue, Object thirdValue, String firstValue, Object secondValue, int type) {
        this.type = type;
        this.fourth = fourthValue;
        this.third = thirdValue;
        this.first = firstValue;
        this.second = secondValue;
    }

    public BackgroundTask(Object fourthValue, Object secondValue, String firstValue, String thirdValue, int type) {
        this.type = type;
        this.fourth = fourthValue;
        this.second = secondValue;
        this.first = firstValue;
        this.third = thirdValue;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int taskType = this.type;
        switch (taskType) {
            case 0:
                ResourceStore parsedValue = (ResourceStore) this.fourth;
                // getClass throws NullPointerException right here if the store slot is null,
                // before anything is logged.
                parsedValue.getClass();
                Values.logVerbose("Starting to load a default asset file from Disk.");
                String assetName = (String) this.third;
                LoadCallback assetCallback = (LoadCallback) this.second;
                // A null asset name fails at once with codes (0, 2), the same pair used below for
                // a null stream and for an IOException.
                if (assetName == null) {
                    Values.logVerbose("Default asset file is not specified. Not proceeding with the loading");
                    assetCallback.onLoadFailed(0, 2);
                    return;
                }
                try {
                    InputStream assetStream = ((ContextHolder) parsedValue.contextHolder).context.getAssets().open(assetName);
                    if (assetStream != null) {
                        assetCallback.onLoaded(ResourceStore.readFully(assetStream));
                    } else {
                        assetCallback.onLoadFailed(0, 2);
                    }
                } catch (IOException e) {
                    // first is read only for this message and must be a String.
                    Values.logError("Default asset file not found. " + ((String) this.first) + ". Filename: " + assetName);
                    assetCallback.onLoadFailed(0, 2);
                }
                return;
            case 1:
                Context context = (Context) this.first;
                // 0 is PackageManager.PERMISSION_GRANTED. Both INTERNET and ACCESS_NETWORK_STATE
                // must be granted before connectivity is queried, and a missing permission or an
                // offline device fails with codes (0, 0).
                int checkPermission = context.getPackageManager().checkPermission("android.permission.INTERNET", context.getPackageName());
                LoadCallback networkCallback = (LoadCallback) this.second;
                if (checkPermission == 0) {
                    if (context.getPackageManager().checkPermission("android.permission.ACCESS_NETWORK_STATE", context.getPackageName()) == 0) {
                        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                        // getActiveNetworkInfo returns null when there is no default network, so
                        // the null test has to come before isConnected.
                        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                            Values.logVerbose("Starting to load resource from Network.");
                            final HttpLoader httpLoader = new HttpLoader(25, false);
                            InputStream stream = null;
                            httpLoader.connection = null;
                            // The finally on this try disconnects the loader on every exit,
                            // including the early returns from the catch blocks below.
                            try {
                                ConfigHolder configHolder = (ConfigHolder) this.fourth;
                                ResourceLocation resourceLocation = (ResourceLocation) ((ResourceRequest) this.third).location;
                                configHolder.getClass();
                                String url = ConfigHolder.buildUrl(resourceLocation);
                                Values.logVerbose("Loading resource from " + url);
                                try {
                                    stream = httpLoader.openStream(url);
                                } catch (FileNotFoundException e) {
                                    Values.logError("NetworkLoader: No data was retrieved from the given url: " + url);
                                    networkCallback.onLoadFailed(2, 0);
                                    return;
                                } catch (NetworkLoadException e) {
                                    Values.logError("NetworkLoader: Error when loading resource for url: " + url);
                                    networkCallback.onLoadFailed(3, 0);
                                    return;
                                } catch (IOException e) {
                                    Values.logErrorException("NetworkLoader: Error when loading resource from url: " + url + " " + e.getMessage(), e);
                                    networkCallback.onLoadFailed(1, 0);
                                    return;
                                }
                                try {
                                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                    byte[] buffer = new byte[1024];
                                    // Copies the stream in chunks of up to 1024 bytes until read
                                    // returns -1. For example, a 2500-byte body may arrive as
                                    // reads of 1024, 1024 and 452 bytes, and the callback then
                                    // gets all 2500 bytes in one array.
                                    while (true) {
                                        int read = stream.read(buffer, 0, 1024);
                                        if (read == -1) {
                                            break;
                                        }
                                        byteArrayOutputStream.write(buffer, 0, read);
                                    }
                                    networkCallback.onLoaded(byteArrayOutputStream.toByteArray());
                                    return;
                                } catch (IOException e) {
                                    Values.logErrorException("NetworkLoader: Error when parsing downloaded resources from url: " + url + " " + e.getMessage(), e);
                                    networkCallback.onLoadFailed(2, 0);
                                }
                            } finally {
                                httpLoader.disconnect();
                            }
                            return;
                        }
                        Values.logWarning("No network connectivity - Offline");
                        networkCallback.onLoadFailed(0, 0);
                        return;
                    }
                    Values.logError("Missing android.permission.ACCESS_NETWORK_STATE. Please add the following declaration to your AndroidManifest.xml: <uses-permission android:name=\"android.permission.ACCESS_NETWORK_STATE\" />");
                    networkCallback.onLoadFailed(0, 0);
                    return;
                }
                Values.logError("Missing android.permission.INTERNET. Please add the following declaration to your AndroidManifest.xml: <uses-permission android:name=\"android.permission.INTERNET\" />");
                networkCallback.onLoadFailed(0, 0);
                return;
            case 2:
                MenuInfo menuInfo = (MenuInfo) this.first;
                // A null MenuInfo skips the close and goes straight to the submenu check.
                if (menuInfo != null) {
                    SubmenuHoverHandler hoverHandler = (SubmenuHoverHandler) this.fourth;
                    ((MenuPopup) hoverHandler.popup).closingImmediately = true;
                    menuInfo.menu.close(false);
                    ((MenuPopup) hoverHandler.popup).closingImmediately = false;
                }
                MenuItemData menuItem = (MenuItemData) this.third;
                // Only an enabled item that has a submenu gets performItemAction with flag 4; in
                // every other case the task ends here.
                if (menuItem.isEnabled() && menuItem.hasSubMenu()) {
                    ((MenuModel) this.second).performItemAction(menuItem, null, 4);
                    return;
                }
                return;
            case 3:
                MeasurementComponent component = (MeasurementComponent) this.fourth;
                MeasurementClient client = ((ServiceHost) component.o).getMeasurementClient();
                // Both checks run before the listener is taken and the ContainerLoadTask is
                // queued. Case 6 keeps the same order but passes the receiver and an extra 2 in
                // place of the AtomicReference.
                client.checkOnThread();
                client.checkInitialized();
                EventListener listener = client.getEventListener(false);
                client.enqueue(new ContainerLoadTask(client, (AtomicReference) this.second, (String) this.first, (String) this.third, listener));
                return;
            case 4:
                MeasurementClient measurementClient = (MeasurementClient) this.fourth;
                ServiceHost serviceHost = (ServiceHost) measurementClient.o;
                com.google.android.gms.internal.measurement.BundleReceiver receiver = (com.google.android.gms.internal.measurement.BundleReceiver) this.second;
                byte[] bundled = null;
                try {
                    MeasurementService measurementService = measurementClient.service;
                    // With no service nothing is bundled and bundled stays null;
                    // onServiceCallCompleted runs only after bundleEvent returns.
                    if (measurementService == null) {
                        Logger2 logger = serviceHost.logger;
                        ServiceHost.ensureInitialized(logger);
                        logger.error.log("Discarding data. Failed to send event to service to bundle");
                    } else {
                        EventRecord event = (EventRecord) this.third;
                        bundled = measurementService.bundleEvent(event, (String) this.first);
                        measurementClient.onServiceCallCompleted();
                    }
                } catch (RemoteException e) {
                    Logger2 errorLogger = serviceHost.logger;
                    ServiceHost.ensureInitialized(errorLogger);
                    errorLogger.error.logValue(e, "Failed to send event to the service to bundle");
                } finally {
                    // the receiver always gets an answer, null when bundling failed
                    ResultCollector resultCollector = serviceHost.resultCollector;
                    ServiceHost.ensureNotNull(resultCollector);
                    resultCollector.deliverResult(receiver, bundled);
                }
                return;
            case 5:
                MeasurementClient bundleClient = ((AppMeasurementDynamiteService) this.fourth).f.getMeasurementClient();
                bundleClient.checkOnThread();
                bundleClient.checkInitialized();
                ServiceHost bundleHost = (ServiceHost) bundleClient.o;
                analytics.MeasurementComponent collectorComponent = bundleHost.resultCollector;
                ServiceHost.ensureNotNull(collectorComponent);
                // A nonzero result from checkAvailability takes the warning path: the receiver
                // gets an empty array rather than null, and no type-4 task is queued.
                if (ServiceAvailability.instance.checkAvailability(((ServiceHost) collectorComponent.o).context, 12451000) != 0) {
                    Logger2 warnLogger = bundleHost.logger;
                    ServiceHost.ensureInitialized(warnLogger);
                    warnLogger.warn.log("Not bundling data. Service unavailable or out of date");
                    ResultCollector unavailableCollector = bundleHost.resultCollector;
                    ServiceHost.ensureNotNull(unavailableCollector);
                    unavailableCollector.deliverResult((com.google.android.gms.internal.measurement.BundleReceiver) this.third, new byte[0]);
                    return;
                }
                // Otherwise bundling is deferred to a type-4 task on the same client's queue,
                // which reads the event, name and receiver from the slots set here.
                bundleClient.enqueue(new BackgroundTask(bundleClient, (EventRecord) this.second, (String) this.first, (com.google.android.gms.internal.measurement.BundleReceiver) this.third, 4));
                return;
            case 6:
                MeasurementClient loadClient = ((AppMeasurementDynamiteService) this.fourth).f.getMeasurementClient();
                loadClient.checkOnThread();
                loadClient.checkInitialized();
                EventListener loadListener = loadClient.getEventListener(false);
                loadClient.enqueue(new ContainerLoadTask(loadClient, (String) this.first, (String) this.third, loadListener, (com.google.android.gms.internal.measurement.BundleReceiver) this.second, 2));
                return;
            default:
                // Closing and deleting run under DatabaseManager.databaseLock, so they cannot
                // interleave with other code that holds that lock.
                synchronized (DatabaseManager.databaseLock) {
                    DatabaseEntry database = (DatabaseEntry) this.third;
                    // A null entry means there is nothing open to close, but deletion still goes
                    // ahead by path.
                    if (database != null) {
                        DatabaseManager.closeDatabase((DatabaseManager) this.fourth, database);
                    }
                    // Any exception from the logging or the delete is logged and swallowed, so
                    // success(null) is still sent after the lock is released.
                    try {
                        if (LogLevel.isVerbose(DatabaseManager.logLevel)) {
                            StringBuilder sb = new StringBuilder("delete database ");
                            String path = (String) this.first;
                            sb.append(path);
                            Log.d("Sqflite", sb.toString());
                        }
                        SQLiteDatabase.deleteDatabase(new File((String) this.first));
                    } catch (Exception e) {
                        Log.e("Sqflite", "error " + e + " while closing database " + DatabaseManager.closingDatabase);
                    }
                }
                ((PluginResult) this.second).success(null);
                return;
        }
    }
}
