// Stand-in for the measurement SDK's start options: the consent bundle.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

public final class StartOptions {
    public Bundle u;
}
