// Stand-in for the event-rule engine's result: the original and edited event, and the events
// it created.
package com.google.android.gms.internal.measurement;

import java.util.ArrayList;

public final class EngineResult {
    public EngineEvent a;
    public EngineEvent b;
    public final ArrayList c = new ArrayList();
}
