// Stand-in for a measurement SDK flag set; the fragments only check that it is there.
package com.google.android.gms.internal.measurement;

public final class V2_2 {
}
