/*
 * Continuation for the service's startVpn suspend call: it records the resume result and re-enters
 * startVpn with itself as the continuation.
 */
package bridge;

import run.lala.lalarun.LalarunJni;
import run.lala.lalarun.LalarunVpnService;

public final class ServiceStartContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public String host;
    public LalarunJni jni;
    public long deadline;
    public int label;
    public long startedAt;
    public String secret;
    public String tag;
    public Object result;
    public final LalarunVpnService service;

    public ServiceStartContinuation(LalarunVpnService lalarunVpnService, kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
        super(completion);
        this.service = lalarunVpnService;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit of label marks the call below as a resumption of this continuation,
        // following the Kotlin suspend-function convention.
        this.label |= Integer.MIN_VALUE;
        return LalarunVpnService.startVpn(service, null, null, 0L, null, null, this);
    }
}
