// Stand-in for the Play billing library's immutable list base.
package com.google.android.gms.internal.play_billing;

import java.util.AbstractList;

public abstract class ImmutableList extends AbstractList<Object> {
}
