/*
 * Runs one of three background jobs chosen by kind. It can load a tag container into a service's
 * map and report the outcome to an optional callback. It can fetch conditional properties into an
 * AtomicReference that another thread waits on. Otherwise it fetches them and hands the list to a
 * result collector for a receiver. Fields are set once by a constructor and only read in run; the
 * second constructor always yields kind 1, so the other branches depend on the first constructor
 * being given objects of the types each branch casts to.
 */
package app.tagmanager;

import android.content.Context;
import android.os.IInterface;
import android.os.RemoteException;
import android.text.TextUtils;

import connection.ConnectionHelper;
import registry.ServiceRegistry;
import deps.Dependencies;
import backoff.BackoffPolicy;
import analytics.EventListener;
import analytics.Logger2;
import analytics.MeasurementClient;
import analytics.MeasurementService;
import analytics.ResultCollector;
import analytics.ServiceHost;
import tags.TagOptions;
import tags.TagConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicReference;

public final class ContainerLoadTask implements Runnable {
   /**
    * Selects the branch in run: 0 loads a container, 1 fills the AtomicReference held in extra,
    * and any other value delivers a list to the receiver in callback.
    */
   public final int kind;
   /**
    * Untyped so one task class serves every branch: the service implementation for kind 0, the
    * measurement client for the others.
    */
   public final Object target;
   public final String key;
   public final String name;
   /**
    * Holds a string passed to the new container for kind 0, the AtomicReference used as both
    * result slot and monitor for kind 1, and an event listener otherwise.
    */
   public final Object extra;
   public final Object callback;

   /**
    * Accepts any kind; callers must pass objects matching the casts run makes for that kind, or
    * run fails with a ClassCastException.
    */
   public ContainerLoadTask(Object target, String key, String name, Object extra, IInterface callback, int kind) {
      this.kind = kind;
      this.target = target;
      this.key = key;
      this.name = name;
      this.extra = extra;
      this.callback = callback;
   }

   public ContainerLoadTask(MeasurementClient client, AtomicReference extra, String key, String name, EventListener listener) {
      this.kind = 1;
      this.target = client;
      this.extra = extra;
      this.key = key;
      this.name = name;
      this.callback = listener;
   }

   @Override
   public final void run() {
      switch(this.kind) {
      case 0: {
         String key = this.key;
         TagManagerServiceImpl impl = (TagManagerServiceImpl)this.target;
         boolean loaded;
         try {
            // A container already present counts as loaded, so a repeat request for the same key
            // reports true without rebuilding it.
            boolean containsKey = impl.containers.containsKey(key);
            loaded = true;
            if (!containsKey) {
               ServiceRegistry registry = impl.serviceRegistry;
               String name = this.name;
               String extra = (String)this.extra;
               Context context = (Context)registry.context;
               TagConfig config = (TagConfig)registry.config;
               TagOptions options = (TagOptions)registry.options;
               // Dependencies and backoff are built per key, while context, config, connection
               // helper and both executors come from the shared registry.
               Dependencies dependencies = new Dependencies(context, config, options, key);
               BackoffPolicy backoff = new BackoffPolicy((Context)registry.context, key);
               ScheduledExecutorService scheduler = (ScheduledExecutorService)registry.scheduler;
               TagConfig config2 = (TagConfig)registry.config;
               Context context2 = (Context)registry.context;
               ConnectionHelper connectionHelper = (ConnectionHelper)registry.connectionHelper;
               ExecutorService executor = (ExecutorService)registry.executor;
               tracking.TagContainer container = new tracking.TagContainer(context2, key, name, extra, dependencies, connectionHelper, executor, scheduler, config2, backoff);
               impl.containers.put(key, container);
            }
         } catch (Exception e) {
            // Any failure while building leaves the map unchanged and makes the listener below
            // receive false.
            Values.reportCrashException("Fail to load container: ", e, impl.context);
            loaded = false;
         }
         // Relaying has its own try so that a failing remote callback is only reported and does
         // not affect a container already stored.
         try {
            CallbackListener listener = (CallbackListener)this.callback;
            if (listener != null) {
               listener.onStateChanged(key, loaded);
            }
         } catch (RemoteException e) {
            Values.reportCrashException("Error relaying callback: ", e, impl.context);
         }
         return;
      }
      case 1: {
         AtomicReference lock;
         lock = (AtomicReference)this.extra;
         // notify needs the reference's monitor, and each value is set before the notify so the
         // waiter can read the result as soon as it wakes.
         synchronized(lock) {
            // Every path wakes the waiters on the reference exactly once.
            AtomicReference notifier;
            label233: {
               label236: {
                  try {
                     try {
                        MeasurementClient client = (MeasurementClient)this.target;
                        MeasurementService service = client.service;
                        // Without a connected service the waiter gets an empty list instead of
                        // staying blocked.
                        if (service == null) {
                           Logger2 logger = ((ServiceHost)client.o).logger;
                           ServiceHost.ensureInitialized(logger);
                           logger.error.log("(legacy) Failed to get conditional properties; not connected to service", null, this.key, this.name);
                           ((AtomicReference)this.extra).set(Collections.EMPTY_LIST);
                           break label236;
                        } else {
                           if (TextUtils.isEmpty(null)) {
                              EventListener listener = (EventListener)this.callback;
                              ((AtomicReference)this.extra).set(service.getConditionalProperties(this.key, this.name, listener));
                           } else {
                              ((AtomicReference)this.extra).set(service.getConditionalPropertiesForApp((String)null, this.key, this.name));
                           }

                           ((MeasurementClient)this.target).onServiceCallCompleted();
                        }
                     } catch (RemoteException e) {
                        Logger2 logger = ((ServiceHost)((MeasurementClient)this.target).o).logger;
                        ServiceHost.ensureInitialized(logger);
                        // A remote failure also stores an empty list, so the waiter sees the same
                        // result as for a disconnected service.
                        logger.error.log("(legacy) Failed to get conditional properties; remote exception", null, this.key, e);
                        ((AtomicReference)this.extra).set(Collections.EMPTY_LIST);
                        break label233;
                     }
                  } catch (Throwable e) {
                     ((AtomicReference)this.extra).notify();
                     // Rethrown only after the notify above, so an unexpected failure still wakes
                     // the waiter, which then reads whatever value the reference already held.
                     throw e;
                  }

                  ((AtomicReference)this.extra).notify();
                  return;
               }

               // Reached only from the disconnected-service path; it joins the shared notify
               // below.
               notifier = (AtomicReference)this.extra;
               break label233;
            }

            notifier = (AtomicReference)this.extra;
            notifier.notify();
            return;
         }
      }
      default: {
         EventListener listener = (EventListener)this.extra;
         String name = this.name;
         String key = this.key;
         com.google.android.gms.internal.measurement.BundleReceiver callback = (com.google.android.gms.internal.measurement.BundleReceiver)this.callback;
         MeasurementClient client = (MeasurementClient)this.target;
         ServiceHost host = (ServiceHost)client.o;
         // Starts empty so the finally block delivers an empty list when the service is missing or
         // the call throws.
         ArrayList list = new ArrayList();

         try {
            MeasurementService service = client.service;
            if (service == null) {
               Logger2 logger = host.logger;
               ServiceHost.ensureInitialized(logger);
               logger.error.logValues(key, name, "Failed to get conditional properties; not connected to service");
            } else {
               list = ResultCollector.toList(service.getConditionalProperties(key, name, listener));
               client.onServiceCallCompleted();
            }
         } catch (RemoteException e) {
            Logger2 logger = host.logger;
            ServiceHost.ensureInitialized(logger);
            logger.error.log("Failed to get conditional properties; remote exception", key, name, e);
         } finally {
            // Delivery sits in finally, so the receiver is handed the list on every path, and
            // unchecked exceptions from the fetch propagate only afterwards.
            ResultCollector resultCollector = host.resultCollector;
            ServiceHost.ensureNotNull(resultCollector);
            resultCollector.deliver(callback, list);
         }
      }
      }
   }
}
