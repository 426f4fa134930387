// Stand-in for the measurement SDK's default event parameters record: a timestamp and the
// parameters, written with DataOutputStream (name, then a type tag and the value).
package com.google.android.gms.internal.measurement;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class DefaultEventParams {
    public long timestamp;
    public final List<DefaultEventParam> params = new ArrayList<>();

    public static DefaultEventParamsBuilder newBuilder() {
        return new DefaultEventParamsBuilder(new DefaultEventParams());
    }

    public static void setTimestamp(long timestamp, DefaultEventParams record) {
        record.timestamp = timestamp;
    }

    public byte[] toByteArray() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeLong(timestamp);
            out.writeInt(params.size());
            for (DefaultEventParam param : params) {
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
