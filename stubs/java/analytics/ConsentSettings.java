// Stand-in for the measurement SDK's storage consent: granted, denied or unset (null) per type.
package analytics;

import android.os.Bundle;

import java.util.Objects;

public final class ConsentSettings {
    public static final ConsentSettings NONE = new ConsentSettings(null, null);
    public final Boolean adStorage;
    public final Boolean analyticsStorage;

    public ConsentSettings(Boolean adStorage, Boolean analyticsStorage) {
        this.adStorage = adStorage;
        this.analyticsStorage = analyticsStorage;
    }

    /** Reads "granted" or "denied" under ad_storage and analytics_storage. */
    public static ConsentSettings fromBundle(Bundle bundle) {
        return new ConsentSettings(read(bundle.getString("ad_storage")), read(bundle.getString("analytics_storage")));
    }

    private static Boolean read(String value) {
        return "granted".equals(value) ? Boolean.TRUE : "denied".equals(value) ? Boolean.FALSE : null;
    }

    /** Only a denied type counts as not granted. */
    public boolean isGranted(ConsentType type) {
        return !Boolean.FALSE.equals(type == ConsentType.AD_STORAGE ? adStorage : analyticsStorage);
    }

    /** Two characters, G (granted), D (denied) or - (unset), ad storage first. */
    public String encode() {
        return code(adStorage) + code(analyticsStorage);
    }

    private static String code(Boolean value) {
        return value == null ? "-" : value ? "G" : "D";
    }

    public static ConsentSettings decode(String text) {
        return text.length() != 2 ? NONE : new ConsentSettings(parse(text.charAt(0)), parse(text.charAt(1)));
    }

    private static Boolean parse(char code) {
        return code == 'G' ? Boolean.TRUE : code == 'D' ? Boolean.FALSE : null;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ConsentSettings && encode().equals(((ConsentSettings) other).encode());
    }

    @Override
    public int hashCode() {
        return encode().hashCode();
    }
}
