/*
 * Bundles many separate background jobs into one Runnable. A constructor records an integer kind
 * and up to three object inputs, and run() switches on that kind to cast those inputs and carry
 * out one job. The jobs include loading a tag container through a bound service, reading and
 * writing saved resource files, and storing default event parameters in SQLite. Others route
 * events through an event rule engine, fetch a URL and queue the reply on a worker, read the app
 * instance id under a consent check, finish a scheduled job, run a secure storage call, and close
 * a database under a shared lock. Each slot means something different per kind, so the constructor
 * and argument order must match the casts in the chosen case; a mismatch only surfaces as a
 * ClassCastException when run() executes. Results go out through callbacks, handlers, worker
 * queues or plugin results, never as a return value.
 */
package app.task;

import android.app.Service;
import android.app.job.JobParameters;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.android.gms.internal.measurement.DefaultEventParamsBuilder;
import com.google.android.gms.internal.measurement.DefaultEventParams;
import com.google.android.gms.internal.measurement.DefaultEventParamBuilder;
import com.google.android.gms.internal.measurement.DefaultEventParam;
import com.google.android.gms.internal.measurement.EventRuleConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import B0.K_2;
import B0.b_2;

import app.tagmanager.LoadCallback;
import app.tagmanager.LoadContainerCallback;
import app.tagmanager.Values;
import app.tagmanager.ResourceStore;

import analytics.NetworkResponseTask;
import analytics.NetworkClient;
import analytics.MeasurementClient;
import analytics.JobFinisher;
import analytics.EventRuleStore;
import analytics.WorkScheduler;
import analytics.ErrorReporter;
import analytics.ServiceHost;
import analytics.ServiceCore;
import analytics.UserProperty;
import analytics.ServiceStub;
import analytics.ResultCollector;
import analytics.EventNames;
import analytics.EventListener;

/**
 * Runnable whose work is selected by {@link #kind}; the three object slots
 * hold the inputs of the selected task.
 */
public final class DispatchTask implements Runnable {
    /**
     * Fixed at construction and the only input that picks the branch in run(). Values 0 to 17 have
     * their own cases, and every other value falls to the database-closing default branch.
     */
    public final int kind;
    /**
     * Its type depends on kind: for example the Callable for kind 3, the URL for kind 12 and the
     * channel call for kind 17. Each case casts it to the type it expects.
     */
    public Object receiver;
    /**
     * Its type also depends on kind: for example the NetworkClient for kind 12, the PluginResult
     * used by reportException, and the callback owner for kind 3.
     */
    public Object target;
    /**
     * Its type also depends on kind, most often the owning service, store or plugin object, or the
     * Handler for kind 3.
     */
    public Object payload;

    /**
     * Only kind 3 is set here, so receiver must get a Callable, target the value handed on with
     * the result, and payload a Handler before run() is called; otherwise the post in case 3 has
     * no Handler to use.
     */
    public DispatchTask() {
        this.kind = 3;
    }

    /**
     * Each argument goes into the slot with the same name, in the order given.
     */
    public DispatchTask(Object receiver, Object target, Object payload, int kind) {
        this.kind = kind;
        this.receiver = receiver;
        this.target = target;
        this.payload = payload;
    }

    /**
     * The first argument goes into payload, the second into receiver and the third into target.
     * The boolean only tells this overload apart from the one above and is not stored.
     */
    public DispatchTask(Object payload, Object receiver, Object target, int kind, boolean argumentsReordered) {
        this.kind = kind;
        this.payload = payload;
        this.receiver = receiver;
        this.target = target;
    }

    /**
     * Kind 12: name is only passed to checks.Assertions.checkNotEmpty and not kept. The URL goes in receiver, the
     * callback in payload and the client in target.
     */
    public DispatchTask(NetworkClient client, String name, URL url, analytics.NetworkCallback callback) {
        // run() for kind 12 casts target to NetworkClient, receiver to URL and, through
        // deliverResponse, reaches the callback's owner. The slots set here must line up with
        // those casts.
        this.kind = 12;
        this.target = client;
        checks.Assertions.checkNotEmpty(name);
        this.receiver = url;
        this.payload = callback;
    }

    /**
     * A null exception message is reported as "Unknown error". The full stack trace text is passed
     * as the details. target must be a PluginResult.
     */
    public void reportException(Exception exception) {
        StringWriter stringWriter = new StringWriter();
        // Printing into a StringWriter captures the whole trace, including any causes, as one
        // string instead of writing it to standard error.
        exception.printStackTrace(new PrintWriter(stringWriter));
        String message = "Unknown error";
        if (exception.getMessage() != null) {
            message = exception.getMessage();
        }
        // The trace text becomes the third argument of error, after the fixed code and the message
        // chosen above.
        String stackTrace = stringWriter.toString();
        ((plugin.PluginResult) this.target).error("Exception encountered", message, stackTrace);
    }

    /**
     * The result is not handed to the callback directly. A NetworkResponseTask is queued on the host's worker so
     * it is handled on that worker rather than on the network thread.
     */
    public void deliverResponse(int responseCode, IOException exception, byte[] body, Map<String, List<String>> headers) {
        // The scheduler is reached through the ServiceHost held in the client, which is the same
        // worker that case 12 prepares before it connects.
        WorkScheduler worker = ((ServiceHost) ((NetworkClient) this.target).o).scheduler;
        // Before posting, the worker is checked with ensureInitialized, the same check this class
        // runs before any use of a host-owned component.
        ServiceHost.ensureInitialized(worker);
        // The task holds this object together with the code, exception, body and headers. The
        // callback stored in payload can therefore be reached when the task runs.
        worker.post(new NetworkResponseTask(this, responseCode, exception, body, headers));
    }

    @Override
    public final void run() {
        // Every case ends in a return, so no case falls through into the next one.
        switch (this.kind) {
            // Kinds 0 to 2 pass all three slots unchanged to static methods of K_2, and differ
            // only in the method called and in the types of the second and third arguments.
            case 0:
                K_2.U((K_2) this.receiver, (D2.i_2) this.target, (E1.A_2) this.payload);
                return;
            case 1:
                K_2.T((K_2) this.receiver, (D2.i_2) this.target, (B3.g_2) this.payload);
                return;
            case 2:
                K_2.S((K_2) this.receiver, (b_2) this.target, (B3.g_2) this.payload);
                return;
            // Runs the Callable in receiver and posts its result, paired with target, to the
            // Handler in payload as a TaskRunner of kind 11, so the follow-up runs on that
            // Handler's thread.
            case 3: {
                Object result;

                try {
                    result = ((java.util.concurrent.Callable) this.receiver).call();
                } catch (Exception e) {
                    // Any exception is swallowed and turned into a null result, so the posted task
                    // cannot tell a failure from a Callable that really returned null.
                    result = null;
                }
                ((Handler) this.payload).post(new TaskRunner(this.target, 11, result));
                return;
            }
            // Starts one container load for the id in receiver and the version in target. The
            // loader's state field works as a one-shot guard.
            case 4: {
                String containerId = (String) this.receiver;
                Values.logVerbose("Starting to load container " + containerId + ".");
                tracking.PreviewManager loader = (tracking.PreviewManager) this.payload;
                // Only state 1 may start a load. The state is set to 2 before the service call, so
                // a second run finds 2 and reports a crash instead of loading again. For example,
                // the first run moves 1 to 2 and the next one stops here.
                if (loader.state != 1) {
                    Values.reportCrash(loader.context, "Unexpected state - container loading already initiated.");
                    return;
                }
                loader.state = 2;
                String containerVersion = (String) this.target;
                LoadContainerCallback callback = new LoadContainerCallback(loader);
                tracking.ServiceBinding client = loader.service;
                // If connect() returns false, control skips the remote call and reaches the block
                // below, which reports failure for the container id.
                if (client.connect()) {
                    try {
                        client.stub.loadContainer(containerId, containerVersion, null, callback);
                        return;
                    } catch (RemoteException e) {
                        Values.logErrorException("Error calling service to load container", e);
                        try {
                            // A RemoteException from the service is reported to the same callback
                            // as a failed load, just as a failed connect is.
                            callback.onStateChanged(containerId, false);
                            return;
                        } catch (RemoteException callbackError) {
                            Values.logWarningException("Error - local callback should not throw RemoteException", callbackError);
                            return;
                        }
                    }
                }
                try {
                    callback.onStateChanged(containerId, false);
                    return;
                } catch (RemoteException e) {
                    Values.logWarningException("Error - local callback should not throw RemoteException", e);
                    return;
                }
            }
            // Reads the saved file for the name in receiver and hands its full contents to the
            // callback in target.
            case 5: {
                String resourceName = (String) this.receiver;
                LoadCallback callback = (LoadCallback) this.target;
                ResourceStore storage = (ResourceStore) this.payload;
                Values.logVerbose("Starting to load a saved resource file from Disk.");
                try {
                    File file = storage.resourceFile(resourceName);
                    callback.onLoaded(ResourceStore.readFully(new FileInputStream(file)));
                    return;
                } catch (FileNotFoundException e) {
                    // The logged name gets a "resource_" prefix. For a name "abc" this logs "Saved
                    // resource not found: resource_abc", and a null name logs "resource_null".
                    Values.logError("Saved resource not found: ".concat("resource_".concat(String.valueOf(resourceName))));
                    // Only a missing file is caught here. The callback gets onLoadFailed(0, 1)
                    // instead of onLoaded.
                    callback.onLoadFailed(0, 1);
                    return;
                }
            }
            // Writes the bytes in target to the file that the store in payload maps to the name in
            // receiver.
            case 6: {
                byte[] data = (byte[]) this.target;
                ResourceStore storage = (ResourceStore) this.payload;
                String resourceName = (String) this.receiver;
                File file = storage.resourceFile(resourceName);
                FileOutputStream fileOutputStream;
                try {
                    fileOutputStream = new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    Values.logError("Error opening resource file for writing");
                    return;
                }
                try {
                    fileOutputStream.write(data);
                } catch (IOException e) {
                    Values.logError("Error writing resource to disk. Removing resource from disk");
                    file.delete();
                } finally {
                    try {
                        fileOutputStream.close();
                        Values.logVerbose("Resource " + resourceName + " saved on Disk.");
                    } catch (IOException e) {
                        Values.logError("Error closing stream for writing resource to disk");
                    }
                }
                return;
            }
            // Saves the default event parameters in payload as one row for the app id in target,
            // after checking and converting each value.
            case 7: {
                analytics.MeasurementStore store = ((ServiceStub) this.receiver).core.store;
                // The store must exist, be called on its own thread and be initialized before the
                // database is used; each check runs first.
                ServiceCore.ensureCreated(store);
                store.checkOnThread();
                store.checkInitialized();
                String appId = (String) this.target;
                checks.Assertions.checkNotEmpty(appId);
                checks.Assertions.checkNotEmpty("dep");
                TextUtils.isEmpty("");
                Bundle bundle = (Bundle) this.payload;
                ServiceHost host = (ServiceHost) store.o;
                analytics.EventParams eventParams;
                if (bundle != null && !bundle.isEmpty()) {
                    // The bundle is copied so that dropping bad keys below never changes the
                    // caller's Bundle.
                    Bundle copy = new Bundle(bundle);
                    // Bad entries are removed through the iterator itself, which is the only safe
                    // way to remove keys from a key set while looping over it.
                    Iterator<String> iterator = copy.keySet().iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        if (key == null) {
                            analytics.Logger2 log = host.logger;
                            ServiceHost.ensureInitialized(log);
                            log.error.log("Param name can't be null");
                            iterator.remove();
                            continue;
                        }
                        ResultCollector utils = host.resultCollector;
                        ServiceHost.ensureNotNull(utils);
                        // Each value is converted by utils.H. A null result drops the key with a
                        // warning; any other result is written back through T. For example, {a: 1,
                        // b: unconvertible} keeps only a, if H returns null for b.
                        Object value = utils.H(copy.get(key), key);
                        if (value == null) {
                            analytics.Logger2 log = host.logger;
                            ServiceHost.ensureInitialized(log);
                            String displayName = host.A.e(key);
                            log.warn.logValue(displayName, "Param value can't be null");
                            iterator.remove();
                            continue;
                        }
                        ResultCollector valueUtils = host.resultCollector;
                        ServiceHost.ensureNotNull(valueUtils);
                        valueUtils.T(copy, key, value);
                    }
                    eventParams = new analytics.EventParams(copy);
                } else {
                    // A null or empty bundle still produces a row, holding empty parameters.
                    eventParams = new analytics.EventParams(new Bundle());
                }
                analytics.ParamConverter parser = store.core.paramConverter;
                ServiceCore.ensureCreated(parser);
                // The builder gets timestamp 0, then one entry per remaining key, converted by the
                // parser's g0, before being serialized.
                DefaultEventParamsBuilder builder = DefaultEventParams.newBuilder();
                builder.d();
                DefaultEventParams.setTimestamp(0L, builder.instance);
                BaseBundle values = eventParams.o;
                for (String key : values.keySet()) {
                    DefaultEventParamBuilder paramBuilder = DefaultEventParam.newBuilder();
                    paramBuilder.g(key);
                    Object value = values.get(key);
                    // Null values were already removed in the loop above, so this check should
                    // only fail if the copy was changed in between.
                    checks.Assertions.checkNotNull(value);
                    parser.g0(paramBuilder, value);
                    builder.h(paramBuilder);
                }
                byte[] serialized = ((DefaultEventParams) builder.build()).toByteArray();
                analytics.Logger2 log = host.logger;
                ServiceHost.ensureInitialized(log);
                String displayAppId = host.A.d(appId);
                // The logged size is the byte length of the serialized message, not the number of
                // parameters.
                Integer size = Integer.valueOf(serialized.length);
                log.verbose.logValues(displayAppId, size, "Saving default event parameters, appId, data size");
                // The row has two columns: the app id and the serialized parameters as a blob.
                ContentValues contentValues = new ContentValues();
                contentValues.put("app_id", appId);
                contentValues.put("parameters", serialized);
                try {
                    // With SQLiteDatabase.CONFLICT_REPLACE, a row clashing
                    // on a unique constraint is replaced instead of failing. A result of -1 is
                    // only logged.
                    if (store.getDatabase().insertWithOnConflict("default_event_params", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE) == -1L) {
                        ServiceHost.ensureInitialized(log);
                        log.error.logValue(analytics.Logger2.safeAppId(appId), "Failed to insert default event parameters (got -1). appId");
                    }
                    return;
                } catch (SQLiteException e) {
                    ServiceHost.ensureInitialized(log);
                    log.error.logValues(analytics.Logger2.safeAppId(appId), e, "Error storing default event parameters. appId");
                    return;
                }
            }
            // Sets or clears a conditional user property once the core is ready. The value decides
            // which: null means clear and anything else means set.
            case 8: {
                ServiceStub service = (ServiceStub) this.payload;
                service.core.ensureReady();
                analytics.ConditionalProperty conditionalProperty = (analytics.ConditionalProperty) this.receiver;
                Object value = conditionalProperty.userProperty.getValue();
                ServiceCore manager = service.core;
                EventListener app = (EventListener) this.target;
                if (value == null) {
                    manager.clearProperty(conditionalProperty, app);
                    return;
                } else {
                    manager.setProperty(conditionalProperty, app);
                    return;
                }
            }
            // Sends the event in receiver for the app in target to service.g. It may rename the
            // event first, and it may run the event through a rule engine when one is configured
            // and loaded for the app.
            case 9: {
                ServiceStub service = (ServiceStub) this.payload;
                analytics.EventRecord event = (analytics.EventRecord) this.receiver;
                // Only "_cmp" events with a non-empty parameter bundle are checked. If their
                // "_cis" value is "referrer broadcast" or "referrer API", they are replaced by a
                // "_cmpx" event with the same params, origin and timestamp.
                boolean isCampaign = "_cmp".equals(event.o);
                ServiceCore manager = service.core;
                if (isCampaign) {
                    analytics.EventParams eventParams = event.params;
                    if (eventParams != null) {
                        BaseBundle params = eventParams.o;
                        if (params.size() != 0) {
                            String source = params.getString("_cis");
                            if ("referrer broadcast".equals(source) || "referrer API".equals(source)) {
                                manager.getLogger().info.logValue(event.toString(), "Event has been filtered ");
                                event = new analytics.EventRecord("_cmpx", event.params, event.origin, event.timestamp);
                            }
                        }
                    }
                }
                // The name is read after the possible rename, so the engine and the log lines
                // below see "_cmpx" for filtered events.
                String eventName = event.o;
                EventRuleStore configStore = manager.ruleStore;
                analytics.ParamConverter parser = manager.paramConverter;
                ServiceCore.ensureCreated(configStore);
                EventListener app = (EventListener) this.target;
                // The rule engine is only tried when the app key is non-empty and its config has a
                // non-zero q(). Every other event goes unchanged to the service.g call at the end.
                if (!TextUtils.isEmpty(app.o)) {
                    EventRuleConfig config = (EventRuleConfig) configStore.configs.get(app.o);
                    if (config != null && config.q() != 0) {
                        String configKey = app.o;
                        manager.getLogger().verbose.logValue(configKey, "EES config found for");
                        EventRuleStore engineStore = manager.ruleStore;
                        ServiceCore.ensureCreated(engineStore);
                        com.google.android.gms.internal.measurement.EventRuleEngine engine;
                        if (TextUtils.isEmpty(configKey)) {
                            engine = null;
                        } else {
                            engine = (com.google.android.gms.internal.measurement.EventRuleEngine) engineStore.engines.get(configKey);
                        }
                        // A config without a loaded engine sends the event through unchanged.
                        if (engine == null) {
                            manager.getLogger().verbose.logValue(configKey, "EES not loaded for");
                            service.g(event, app);
                            return;
                        }
                        com.google.android.gms.internal.measurement.EngineResult result = null;
                        boolean applied = false;
                        try {
                            // The result object is taken from the engine before evaluate runs, and
                            // its fields are read after evaluate returns.
                            result = engine.c;
                            ServiceCore.ensureCreated(parser);
                            Map parameters = analytics.ParamConverter.toMap(true, event.params.copy());
                            String mappedName = EventNames.translate(eventName, EventNames.appNames, EventNames.engineNames);
                            // When EventNames.translate has no mapping for the name, the original event name is
                            // used.
                            String engineEventName = mappedName == null ? eventName : mappedName;
                            applied = engine.evaluate(new com.google.android.gms.internal.measurement.EngineEvent(engineEventName, event.timestamp, parameters));
                        } catch (com.google.android.gms.internal.measurement.EventRuleException e) {
                            manager.getLogger().error.logValues(app.googleAppId, eventName, "EES error. appId, eventName");
                        }
                        if (!applied) {
                            manager.getLogger().verbose.logValue(eventName, "EES was not applied to event");
                            service.g(event, app);
                            return;
                        }
                        // If result.b differs from result.a, the edited event built from result.b
                        // is sent in place of the original. Otherwise the original is sent.
                        if (!result.b.equals(result.a)) {
                            manager.getLogger().verbose.logValue(eventName, "EES edited event");
                            ServiceCore.ensureCreated(parser);
                            service.g(analytics.ParamConverter.toEventRecord(result.b), app);
                        } else {
                            service.g(event, app);
                        }
                        // Each event the engine created is sent after the main event, in list
                        // order and with the same app.
                        if (!result.c.isEmpty()) {
                            ArrayList createdEvents = result.c;
                            int count = createdEvents.size();
                            for (int i = 0; i < count; i++) {
                                com.google.android.gms.internal.measurement.EngineEvent createdEvent = (com.google.android.gms.internal.measurement.EngineEvent) createdEvents.get(i);
                                manager.getLogger().verbose.logValue(createdEvent.name, "EES logging created event");
                                ServiceCore.ensureCreated(parser);
                                service.g(analytics.ParamConverter.toEventRecord(createdEvent), app);
                            }
                        }
                        return;
                    }
                }
                service.g(event, app);
                return;
            }
            // Once the core is ready, passes the event in receiver and the string in target to
            // core.k, the same method that case 16 uses.
            case 10: {
                ServiceStub service = (ServiceStub) this.payload;
                service.core.ensureReady();
                service.core.k((analytics.EventRecord) this.receiver, (String) this.target);
                return;
            }
            // Works like case 8, but for a plain user property. A null value goes to p and any
            // other value goes to t.
            case 11: {
                ServiceStub service = (ServiceStub) this.payload;
                service.core.ensureReady();
                UserProperty userProperty = (UserProperty) this.receiver;
                Object value = userProperty.getValue();
                ServiceCore manager = service.core;
                EventListener app = (EventListener) this.target;
                if (value == null) {
                    manager.p(userProperty, app);
                    return;
                } else {
                    manager.t(userProperty, app);
                    return;
                }
            }
            // Fetches the URL in receiver with a GET and hands the code, headers, body or
            // exception to deliverResponse.
            case 12: {
                NetworkClient client = (NetworkClient) this.target;
                ServiceHost host = (ServiceHost) client.o;
                WorkScheduler worker = host.scheduler;
                ServiceHost.ensureInitialized(worker);
                // H() is called on the worker before the connection is opened.
                worker.H();
                int responseCode = 0;
                Map<String, List<String>> headers = null;
                HttpURLConnection connection = null;
                byte[] body;
                try {
                    URLConnection urlConnection = ((URL) this.receiver).openConnection();
                    if (!(urlConnection instanceof HttpURLConnection)) {
                        throw new IOException("Failed to obtain HTTP connection");
                    }
                    connection = (HttpURLConnection) urlConnection;
                    connection.setDefaultUseCaches(false);
                    // The connect timeout is 60000 ms (60 s) and the read timeout is 61000 ms (61
                    // s).
                    connection.setConnectTimeout(60000);
                    connection.setReadTimeout(61000);
                    // Redirects are not followed, so a 3xx status reaches the callback with its
                    // own code and headers.
                    connection.setInstanceFollowRedirects(false);
                    connection.setDoInput(true);
                    // The code and headers are read before the body. If reading the body then
                    // throws, both are still passed on with the exception.
                    responseCode = connection.getResponseCode();
                    headers = connection.getHeaderFields();
                    InputStream inputStream = null;
                    try {
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        // For error statuses such as 404, HttpURLConnection throws here instead of
                        // returning a stream. Such replies therefore arrive as an IOException with
                        // code and headers but no body.
                        inputStream = connection.getInputStream();
                        byte[] buffer = new byte[1024];
                        while (true) {
                            int read = inputStream.read(buffer);
                            // The loop stops when read returns -1 at end of stream, or if it
                            // returns 0.
                            if (read <= 0) {
                                break;
                            }
                            byteArrayOutputStream.write(buffer, 0, read);
                        }
                        body = byteArrayOutputStream.toByteArray();
                    } finally {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    }
                } catch (IOException e) {
                    if (connection != null) {
                        connection.disconnect();
                    }
                    deliverResponse(responseCode, e, null, headers);
                    return;
                } catch (Throwable t) {
                    if (connection != null) {
                        connection.disconnect();
                    }
                    deliverResponse(responseCode, null, null, headers);
                    throw t;
                }
                connection.disconnect();
                // The success path also disconnects before delivering, so the connection is
                // released on every path.
                deliverResponse(responseCode, null, body, headers);
                return;
            }
            // Gets the app instance id from the remote service and hands it to the listener in
            // target.
            case 13: {
                EventListener app = (EventListener) this.receiver;
                com.google.android.gms.internal.measurement.BundleReceiver listener = (com.google.android.gms.internal.measurement.BundleReceiver) this.target;
                MeasurementClient client = (MeasurementClient) this.payload;
                ServiceHost host = (ServiceHost) client.o;
                String appInstanceId = null;
                try {
                    analytics.PrefsStore settings = host.prefsStore;
                    ServiceHost.ensureNotNull(settings);
                    // Without analytics storage consent, no service call is made and both the
                    // cached and the stored id are cleared. appInstanceId stays null.
                    if (!settings.getConsent().isGranted(analytics.ConsentType.ANALYTICS_STORAGE)) {
                        analytics.Logger2 log = host.logger;
                        ServiceHost.ensureInitialized(log);
                        log.alert.log("Analytics storage consent denied; will not get app instance id");
                        analytics.DefaultSortOrder identity = host.defaultSortOrder;
                        ServiceHost.ensureActive(identity);
                        identity.cachedId.set(null);
                        analytics.PrefsStore storedSettings = host.prefsStore;
                        ServiceHost.ensureNotNull(storedSettings);
                        storedSettings.storedId.set(null);
                    } else {
                        analytics.MeasurementService remoteService = client.service;
                        if (remoteService == null) {
                            analytics.Logger2 log = host.logger;
                            ServiceHost.ensureInitialized(log);
                            log.error.log("Failed to get app instance id");
                        } else {
                            appInstanceId = remoteService.C(app);
                            // A non-null id is kept in both identity.cachedId and settings.storedId. A null id
                            // leaves the stored values as they were.
                            if (appInstanceId != null) {
                                analytics.DefaultSortOrder identity = host.defaultSortOrder;
                                ServiceHost.ensureActive(identity);
                                identity.cachedId.set(appInstanceId);
                                analytics.PrefsStore storedSettings = host.prefsStore;
                                ServiceHost.ensureNotNull(storedSettings);
                                storedSettings.storedId.set(appInstanceId);
                            }
                            // This is called after any service call that did not throw, whether or
                            // not it returned an id.
                            client.onServiceCallCompleted();
                        }
                    }
                } catch (RemoteException e) {
                    analytics.Logger2 log = host.logger;
                    ServiceHost.ensureInitialized(log);
                    log.error.logValue(e, "Failed to get app instance id");
                } finally {
                    // The finally block passes appInstanceId to a0 with the listener on every
                    // path. The id is null after denied consent, a missing service or a
                    // RemoteException.
                    ResultCollector utils = host.resultCollector;
                    ServiceHost.ensureNotNull(utils);
                    utils.a0(appInstanceId, listener);
                }
                return;
            }
            // Sends the Bundle in target to the remote service for the app in receiver. A missing
            // service or a RemoteException is only logged and nothing is retried.
            case 14: {
                EventListener app = (EventListener) this.receiver;
                MeasurementClient client = (MeasurementClient) this.payload;
                analytics.MeasurementService remoteService = client.service;
                ServiceHost host = (ServiceHost) client.o;
                if (remoteService == null) {
                    analytics.Logger2 log = host.logger;
                    ServiceHost.ensureInitialized(log);
                    log.error.log("Failed to send default event parameters to service");
                    return;
                }
                try {
                    remoteService.p((Bundle) this.target, app);
                    return;
                } catch (RemoteException e) {
                    analytics.Logger2 log = host.logger;
                    ServiceHost.ensureInitialized(log);
                    log.error.logValue(e, "Failed to send default event parameters to service");
                    return;
                }
            }
            // Logs that the last upload request was handled, then finishes the job whose
            // JobParameters are in payload. The handler's service must also be a JobFinisher.
            case 15: {
                analytics.JobHandler jobHandler = (analytics.JobHandler) this.receiver;
                ((analytics.Logger2) this.target).verbose.log("AppMeasurementJobService processed last upload request.");
                ((JobFinisher) (Service) jobHandler.service).finishJob((JobParameters) this.payload);
                return;
            }
            // Builds an "_err" event from the Bundle in target with origin "auto" and the current
            // wall-clock time, then passes it to core.k with the string in receiver.
            case 16: {
                ErrorReporter handler = (ErrorReporter) this.payload;
                ResultCollector utils = handler.core.getResultCollector();
                ServiceCore manager = handler.core;
                // manager.a() is called before the event is built.
                manager.a();
                long currentTimeMillis = System.currentTimeMillis();
                analytics.EventRecord event = utils.createEvent("_err", (Bundle) this.target, "auto", currentTimeMillis, false);
                checks.Assertions.checkNotNull(event);
                manager.k(event, (String) this.receiver);
                return;
            }
            // Handles a secure storage call from the channel call in receiver, using the plugin in
            // payload. Any failure goes through reportException, so target must be a PluginResult.
            case 17:
                try {
                    channel.ChannelCall call = (channel.ChannelCall) this.receiver;
                    if (call == null || call.arguments == null) {
                        reportException(new IllegalArgumentException("Method call arguments are null"));
                        return;
                    } else if (call.arguments instanceof Map) {
                        Map options;
                        Object optionsArgument = ((Map) call.arguments).get("options");
                        if (optionsArgument instanceof Map) {
                            options = (Map) optionsArgument;
                        } else {
                            // If "options" is missing or not a Map, the settings are built from an
                            // empty map.
                            options = new HashMap<>();
                        }
                        securestorage.StorageOptions settings = new securestorage.StorageOptions(options);
                        securestorage.SecureStorage storage = securestorage.SecureStoragePlugin.storageFor((securestorage.SecureStoragePlugin) this.payload, settings);
                        // The MethodRunner holds this task, the storage and the settings. The call
                        // goes on once storage.open reaches it.
                        storage.open(settings, new securestorage.MethodRunner(this, storage, settings));
                        return;
                    } else {
                        reportException(new IllegalArgumentException("Method call arguments must be a Map"));
                        return;
                    }
                } catch (Exception e) {
                    reportException(e);
                    return;
                }
            default:
                // Kinds 18 and above, or any negative kind, reach here. The shared lock on
                // databaseLock serializes closeDatabase with other holders of that lock. success is called
                // after the lock is released.
                synchronized (sqflite.DatabaseManager.databaseLock) {
                    sqflite.DatabaseManager.closeDatabase((sqflite.DatabaseManager) this.payload, (sqflite.DatabaseEntry) this.receiver);
                }
                ((plugin.PluginResult) this.target).success(null);
                return;
        }
    }
}
