/*
 * Combines the enabled keys of a keyset into one deterministic cipher. wrap creates a primitive
 * for each enabled entry, reads its output prefix from the key and groups the primitives by
 * prefix. The primary entry's primitive becomes the default, and both go into a WrappedCipher. The
 * static registration pairs LegacyKey with DeterministicCipher so legacy keys can still be turned
 * into primitives.
 */
package crypto.aessiv;

import registry.LegacyKey;
import registry.MonitoringAnnotation;
import registry.PrefixMap;
import registry.PrimitiveConstructor;
import registry.PrimitiveCreator;
import registry.PrimitiveWrapper;

import daead.CipherWithId;
import daead.WrappedCipher;

import bytes.ImmutableBytes;

import keys.BaseKey;

import aead.DeterministicCipher;
import keyset.KeyEntry;
import keyset.KeyStatus;

import wrapping.KeysetView;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class AesSivWrapper implements PrimitiveWrapper {
    public static final PrimitiveConstructor registration;
    public static final AesSivWrapper instance = new AesSivWrapper();

    static {
        Class<LegacyKey> cls = LegacyKey.class;
        Class<DeterministicCipher> cls2 = DeterministicCipher.class;
        registration = new PrimitiveConstructor(cls, cls2, new LegacyPrimitiveFactory(1));
    }

    @Override
    public final Class getPrimitiveClass() {
        return DeterministicCipher.class;
    }

    @Override
    public final Object wrap(KeysetView keysetView, PrimitiveCreator creator) throws GeneralSecurityException {
        HashMap hashMap = new HashMap();
        for (int i = 0; i < ((List) keysetView.entries).size(); i++) {
            KeyEntry entry = keysetView.entryAt(i);
            // Entries with any other status are skipped and get no primitive or prefix slot.
            if (entry.status.equals(KeyStatus.ENABLED)) {
                DeterministicCipher primitive = (DeterministicCipher) creator.create(entry);
                BaseKey key = entry.getKey();
                ImmutableBytes prefix;
                if (key instanceof AesSivKey) {
                    prefix = ((AesSivKey) key).outputPrefix;
                } else {
                    // A key of any other type gives no way to read a prefix, so the whole wrap
                    // fails.
                    if (!(key instanceof LegacyKey)) {
                        throw new GeneralSecurityException("Cannot get output prefix for key of class "
                                + key.getClass().getName() + " with parameters " + key.getParameters());
                    }
                    prefix = ((LegacyKey) key).getOutputPrefix();
                }
                CipherWithId cipherWithId = new CipherWithId(primitive, entry.keyId);
                byte[] prefixBytes = prefix.array;
                // Only empty and 5-byte prefixes are accepted; a 3-byte prefix, for instance,
                // aborts the wrap even though primitives were already created.
                if (prefixBytes.length != 0 && prefixBytes.length != 5) {
                    throw new GeneralSecurityException("PrefixMap only supports 0 and 5 byte prefixes");
                }
                // Keys that share a prefix collect in one list in keyset order, so two enabled
                // keys with the same 5 bytes both stay reachable under it.
                List list = hashMap.containsKey(prefix) ? (List) hashMap.get(prefix) : new ArrayList();
                list.add(cipherWithId);
                hashMap.put(prefix, list);
            }
        }
        // Keysets carrying a monitoring annotation are rejected here.
        if (((HashMap) keysetView.annotations).get(MonitoringAnnotation.class) != null) {
            throw new ClassCastException();
        }
        // The primary entry is created again here, apart from the loop, and paired with its key id
        // as the default cipher.
        return new WrappedCipher(new CipherWithId((DeterministicCipher) creator.create(keysetView.primary()), keysetView.primary().keyId), new PrefixMap(hashMap));
    }

    @Override
    public final Class getInputPrimitiveClass() {
        return DeterministicCipher.class;
    }
}
