// Stand-in for the measurement SDK's utilities: name and value checks, permission and
// component checks, and the answers sent to result receivers (Bundle key "r").
package analytics;

import android.content.Context;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.android.gms.internal.measurement.BundleReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public final class ResultCollector extends MeasurementComponent {
    public final AtomicLong randomSeed = new AtomicLong();

    public ResultCollector(ServiceHost host) {
        super(host);
    }

    /** 1 to 40 letters, digits or underscores, starting with a letter. */
    public boolean isValidName(String type, String name) {
        // Names that begin with the reserved prefixes firebase_, google_ or ga_ pass this stub's
        // check, although Firebase Analytics reserves those prefixes.
        if (name != null && name.matches("[A-Za-z][A-Za-z0-9_]{0,39}")) {
            return true;
        }
        ((ServiceHost) o).logger.error.logValues(type, name, "Invalid name. Type, name");
        return false;
    }

    public boolean hasPermission(String permission) {
        return ((ServiceHost) o).context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isReceiverEnabled(Context context) {
        return hasEnabled(context, PackageManager.GET_RECEIVERS, "AppMeasurementReceiver");
    }

    public static boolean isServiceEnabled(Context context) {
        return hasEnabled(context, PackageManager.GET_SERVICES, "AppMeasurementService");
    }

    private static boolean hasEnabled(Context context, int flags, String suffix) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
            ComponentInfo[] parts = flags == PackageManager.GET_RECEIVERS ? info.receivers : info.services;
            for (ComponentInfo part : parts == null ? new ComponentInfo[0] : parts) {
                if (part.enabled && part.name.endsWith(suffix)) {
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // not installed: nothing is enabled
        }
        return false;
    }

    /** A saved id that is null counts as unchanged; without a GMP app id the admob ids count. */
    public static boolean hasAppIdChanged(String gmpAppId, String savedGmpAppId, String admobAppId, String savedAdmobAppId) {
        if (!TextUtils.isEmpty(gmpAppId)) {
            return savedGmpAppId != null && !gmpAppId.equals(savedGmpAppId);
        }
        return savedAdmobAppId != null && !savedAdmobAppId.equals(admobAppId);
    }

    /** Each conditional property as a Bundle of app_id, name and value. */
    public static ArrayList toList(List properties) {
        ArrayList<Bundle> list = new ArrayList<>();
        for (Object item : properties) {
            ConditionalProperty property = (ConditionalProperty) item;
            Bundle bundle = new Bundle();
            bundle.putString("app_id", property.appId);
            bundle.putString("name", property.userProperty.name);
            put(bundle, "value", property.userProperty.getValue());
            list.add(bundle);
        }
        return list;
    }

    /** A parameter value as it is kept: strings (at most 100 chars), longs and doubles; else null. */
    public Object H(Object value, String name) {
        if (value instanceof String) {
            String text = (String) value;
            return text.length() > 100 ? text.substring(0, 100) : text;
        }
        if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float || value instanceof Double) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1L : 0L;
        }
        return null;
    }

    public void T(Bundle bundle, String key, Object value) {
        put(bundle, key, value);
    }

    public static void put(Bundle bundle, String key, Object value) {
        if (value instanceof Long) {
            bundle.putLong(key, (Long) value);
        } else if (value instanceof Double) {
            bundle.putDouble(key, (Double) value);
        } else if (value != null) {
            bundle.putString(key, value.toString());
        }
    }

    public EventRecord createEvent(String name, Bundle params, String origin, long time, boolean unused) {
        return new EventRecord(name, new EventParams(params == null ? new Bundle() : new Bundle(params)), origin, time);
    }

    public void sendLong(BundleReceiver receiver, Long value) {
        Bundle bundle = new Bundle();
        bundle.putLong("r", value);
        send(receiver, bundle);
    }

    public void deliverResult(BundleReceiver receiver, byte[] value) {
        Bundle bundle = new Bundle();
        bundle.putByteArray("r", value);
        send(receiver, bundle);
    }

    public void deliver(BundleReceiver receiver, ArrayList list) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("r", list);
        send(receiver, bundle);
    }

    public void a0(String value, BundleReceiver receiver) {
        Bundle bundle = new Bundle();
        bundle.putString("r", value);
        send(receiver, bundle);
    }

    private void send(BundleReceiver receiver, Bundle bundle) {
        try {
            receiver.n(bundle);
        } catch (RemoteException e) {
            ((ServiceHost) o).logger.warn.logValue(e, "Error returning result to receiver");
        }
    }
}
