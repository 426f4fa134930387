// Stand-in for the builder of one default event parameter.
package com.google.android.gms.internal.measurement;

public final class DefaultEventParamBuilder {
    public final DefaultEventParam instance;

    DefaultEventParamBuilder(DefaultEventParam param) {
        this.instance = param;
    }

    public void g(String name) {
        instance.name = name;
    }
}
