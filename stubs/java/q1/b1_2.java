// Stand-in for the measurement service's error reporter: its core.
package q1;

import analytics.BooleanValue;

public final class b1_2 {
    public final BooleanValue o;

    public b1_2(BooleanValue core) {
        this.o = core;
    }
}
