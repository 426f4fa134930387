// Host stand-in for the tun device: detachFd() hands the real host descriptor to native code and
// keeps the descriptor object alive, so the JVM never closes what native code now owns.
package host;

import android.os.ParcelFileDescriptor;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowParcelFileDescriptor;

@Implements(ParcelFileDescriptor.class)
public class ShadowTunDescriptor extends ShadowParcelFileDescriptor {
    private static final List<ParcelFileDescriptor> DETACHED = new ArrayList<>();

    /** When not 0, detachFd() answers this instead, e.g. -1 for a descriptor native code rejects. */
    public static int detachedFd;

    @RealObject private ParcelFileDescriptor real;

    @Implementation
    protected int detachFd() {
        DETACHED.add(real);
        return detachedFd != 0 ? detachedFd : getFd();
    }
}
