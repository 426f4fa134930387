package app.tagmanager;

import android.content.Context;

import appcontext.ContextHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Resource store of the containers: the saved copy of each container and the reading of a stream.
 */
public final class ResourceStore {
    public final ContextHolder contextHolder;

    public ResourceStore(ContextHolder contextHolder) {
        this.contextHolder = contextHolder;
    }

    public final File resourceFile(String containerId) {
        return new File(this.contextHolder.context.getDir("tagmanager", Context.MODE_PRIVATE), "resource_" + containerId);
    }

    /**
     * Reads the stream to its end and closes it. A read error is logged and gives null, which the
     * callbacks treat as no data.
     */
    public static byte[] readFully(InputStream stream) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        try {
            try {
                for (int read; (read = stream.read(buffer)) != -1; ) {
                    out.write(buffer, 0, read);
                }
            } finally {
                stream.close();
            }
        } catch (IOException e) {
            Values.logErrorException("Error reading resource: " + e.getMessage(), e);
            return null;
        }
        return out.toByteArray();
    }
}
