package tracking;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.tagmanager.TagManagerProxy;
import app.tagmanager.TagManagerService;
import app.tagmanager.TagService;

/**
 * A client's binding to the tag-manager service: the service object itself in this process, a
 * proxy across processes.
 */
public final class ServiceBinding implements ServiceConnection {
    public final Context context;
    public volatile TagManagerService stub;
    private final CountDownLatch connected = new CountDownLatch(1);

    public ServiceBinding(Context context) {
        this.context = context;
    }

    /**
     * Binds and waits up to 5 s for the service; it blocks, so it must not run on the main thread.
     */
    public final boolean connect() {
        if (this.stub != null) {
            return true;
        }
        if (!this.context.bindService(new Intent(this.context, TagService.class), this, Context.BIND_AUTO_CREATE)) {
            return false;
        }
        try {
            this.connected.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return this.stub != null;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        IInterface local = binder.queryLocalInterface("com.google.android.gms.tagmanager.internal.ITagManagerService");
        this.stub = local instanceof TagManagerService ? (TagManagerService) local : new TagManagerProxy(binder);
        this.connected.countDown();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        this.stub = null;
    }
}
