/*
 * Implements the binder side of a tag manager service by decoding transaction codes and
 * dispatching each request. Container loads become ContainerLoadTask instances that build a
 * container from the shared ServiceRegistry and store it in containers. Event logging and reset
 * also queue tasks on the executor, so these calls return before their work is done. Only
 * initialize runs inline, clearing containers on the calling thread.
 */
package app.tagmanager;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import connection.ConnectionHelper;
import registry.ServiceRegistry;
import app.task.StartupTask;
import app.task.TaskRunner;
import checks.Assertions;
import tags.TagOptions;
import tags.TagConfig;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

public final class TagManagerServiceImpl extends BinderStub implements TagManagerService {
   public static final int version;
   /**
    * Keyed by container id. Load tasks fill it on the executor and initialize empties it on the
    * binder thread.
    */
   public final Map containers = new ConcurrentHashMap(1);
   public final TagConfig config;
   public final ServiceRegistry serviceRegistry;
  public final ExecutorService executor;
   public final Context context;

   /**
    * The registry receives the application context, while this.context keeps the context passed
    * in; config, options and both executors pass through Assertions.checkNotNull before being
    * stored.
    */
   public TagManagerServiceImpl(Context context, TagConfig config, TagOptions options) {
      super("com.google.android.gms.tagmanager.internal.ITagManagerService");
       ConnectionHelper connectionHelper = new ConnectionHelper(context);
       ExecutorService executor = Values.getExecutor(context);
       ScheduledExecutorService scheduledExecutorService = new SchedulerHolder().executor;
       ServiceRegistry registry = new ServiceRegistry();
       registry.context = context.getApplicationContext();
       Assertions.checkNotNull(config);
       registry.config = config;
       Assertions.checkNotNull(options);
       registry.options = options;
       registry.connectionHelper = connectionHelper;
       Assertions.checkNotNull(executor);
       registry.executor = executor;
       Assertions.checkNotNull(scheduledExecutorService);
       registry.scheduler = scheduledExecutorService;
       this.serviceRegistry = registry;
      this.executor = Values.getExecutor(context);
      this.config = config;
      this.context = context;
   }

   @Override
   public final void logEvent(String name, Bundle params, String source, long origin, boolean atrace) {
      // origin is read as milliseconds since the epoch; the event is built on the calling thread
      // but handled later on the executor.
      tracking.TagEvent payload = new tracking.TagEvent(name, params, source, new Date(origin), atrace, this.config);
      TaskRunner runner = new TaskRunner(this, payload, 19, false);
      this.executor.execute(runner);
   }

   @Override
   public final void reset() {
      StartupTask task = new StartupTask(21, this);
      this.executor.execute(task);
   }

   @Override
   public final void initialize() {
      // Queued load tasks are not cancelled, so a load submitted before this call can put its
      // container back into the map afterwards.
      this.containers.clear();
   }

   @Override
   public final boolean onTransact(int code, Parcel data, Parcel reply) {
      CallbackListener listener = null;
      // Handles codes 1 to 3, 101 and 102, each answered with an empty no-exception reply; any
      // other code returns false and writes nothing to reply.
      switch(code) {
      case 1: {
         String containerId = data.readString();
         String containerName = data.readString();
         String extra = data.readString();
         ParcelUtils.enforceNoDataAvail(data);
         // No callback is passed, so the caller never learns whether the load succeeded.
         this.loadContainer(containerId, containerName, extra, null);
         break;
      }
      case 2: {
         String containerId = data.readString();
         String containerName = data.readString();
         String extra = data.readString();
         IBinder binder = data.readStrongBinder();
         // A null binder leaves listener null, which the load task treats as having no callback.
         if (binder != null) {
            IInterface iface = binder.queryLocalInterface("com.google.android.gms.tagmanager.internal.ITagManagerLoadContainerCallback");
            // Uses the in-process implementation when the binder is local; otherwise it wraps the
            // binder in a proxy that makes remote calls.
            listener = iface instanceof CallbackListener ? (CallbackListener)iface : new CallbackProxy(binder, "com.google.android.gms.tagmanager.internal.ITagManagerLoadContainerCallback", 3);
         }

         ParcelUtils.enforceNoDataAvail(data);
         this.loadContainer(containerId, containerName, extra, listener);
         break;
      }
      case 3:
         this.initialize();
         break;
      case 101: {
         String eventName = data.readString();
         Bundle eventParams = (Bundle)ParcelUtils.readTypedObject(data, Bundle.CREATOR);
         String source = data.readString();
         long timestamp = data.readLong();
         // The flag arrives as an int, and any nonzero value means true.
         boolean immediate = data.readInt() != 0;
         ParcelUtils.enforceNoDataAvail(data);
         this.logEvent(eventName, eventParams, source, timestamp, immediate);
         break;
      }
      case 102:
         this.reset();
         break;
      default:
         return false;
      }

      reply.writeNoException();
      return true;
   }

   @Override
   public final void loadContainer(String id, String name, String origin, CallbackListener listener) {
      // Kind 0 selects the container-loading branch; this returns at once, and listener is called
      // later from the executor thread.
      ContainerLoadTask task = new ContainerLoadTask(this, id, name, origin, listener, 0);
      this.executor.execute(task);
   }

   static {
      version = 0;
   }
}
