// Stand-in for the builder of the default event parameters record.
package com.google.android.gms.internal.measurement;

public final class DefaultEventParamsBuilder {
    public final DefaultEventParams instance;

    DefaultEventParamsBuilder(DefaultEventParams record) {
        this.instance = record;
    }

    /** The record is built in place, so there is nothing to copy before a change. */
    public void d() {
    }

    public void h(DefaultEventParamBuilder param) {
        instance.params.add(param.instance);
    }

    public Object build() {
        return instance;
    }
}
