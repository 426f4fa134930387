// Stand-in for the measurement SDK's default event parameters record: a timestamp and the
// parameters, written with DataOutputStream (name, then a type tag and the value).
package com.google.android.gms.internal.measurement;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class H0_2 {
    public long timestamp;
    public final List<K0_2> params = new ArrayList<>();

    public static G0_2 u() {
        return new G0_2(new H0_2());
    }

    public static void F(long timestamp, H0_2 record) {
        record.timestamp = timestamp;
    }

    public byte[] c() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeLong(timestamp);
            out.writeInt(params.size());
            for (K0_2 param : params) {
                out.writeUTF(param.name);
                if (param.value instanceof Long) {
                    out.writeByte('l');
                    out.writeLong((Long) param.value);
                } else if (param.value instanceof Double) {
                    out.writeByte('d');
                    out.writeDouble((Double) param.value);
                } else {
                    out.writeByte('s');
                    out.writeUTF(String.valueOf(param.value));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }
}
