// Stand-in for the event-rule engine's error.
package com.google.android.gms.internal.measurement;

public final class EventRuleException extends RuntimeException {
}
