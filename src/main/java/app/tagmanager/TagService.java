package app.tagmanager;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import tags.TagConfig;
import tags.TagOptions;

/**
 * Hosts the tag-manager binder: a client that binds to this service gets TagManagerServiceImpl.
 */
public final class TagService extends Service {
    public TagManagerServiceImpl impl;

    @Override
    public void onCreate() {
        this.impl = new TagManagerServiceImpl(this, new TagConfig(), new TagOptions());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.impl;
    }
}
