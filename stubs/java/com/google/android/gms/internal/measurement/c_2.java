// Stand-in for the event-rule engine's result: the original and edited event, and the events
// it created.
package com.google.android.gms.internal.measurement;

import java.util.ArrayList;

public final class c_2 {
    public b_2 a;
    public b_2 b;
    public final ArrayList c = new ArrayList();
}
