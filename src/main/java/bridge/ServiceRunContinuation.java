/*
 * Continuation that carries the resume result back into the service's resolveHost call and wraps
 * the outcome once it has finished.
 */
package bridge;

import run.lala.lalarun.LalarunVpnService;

import kotlinx.coroutines.flow.StateFlow;

public final class ServiceRunContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public int label;
    public Object result;
    public final LalarunVpnService service;

    public ServiceRunContinuation(LalarunVpnService lalarunVpnService, kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
        super(completion);
        this.service = lalarunVpnService;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label, the flag a Kotlin suspend function reads to reuse this
        // continuation on resume.
        this.label |= Integer.MIN_VALUE;
        StateFlow vpnState = LalarunVpnService.vpnState;
        Object resolveHost = this.service.resolveHost(null, this);
        // While resolution is still suspended, the marker is passed up unchanged; only a finished
        // value is wrapped.
        if (resolveHost == kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return resolveHost;
        }
        return new outcome.ResultUnwrapper(resolveHost);
    }
}
