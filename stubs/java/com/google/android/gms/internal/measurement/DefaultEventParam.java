// Stand-in for one parameter of the measurement SDK's default event parameters record.
package com.google.android.gms.internal.measurement;

public final class DefaultEventParam {
    public String name;
    public Object value;

    public static DefaultEventParamBuilder newBuilder() {
        return new DefaultEventParamBuilder(new DefaultEventParam());
    }
}
