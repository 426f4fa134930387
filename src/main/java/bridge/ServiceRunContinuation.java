package bridge;

import run.lala.lalarun.LalarunVpnService;

import flows.MutableState;

public final class ServiceRunContinuation extends suspendimpl.ContinuationBase {
    public int label;
    public Object result;
    public final LalarunVpnService service;

    public ServiceRunContinuation(LalarunVpnService lalarunVpnService, suspendimpl.ContinuationBase completion) {
        super(completion);
        this.service = lalarunVpnService;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label before resolveHost is re-entered with this continuation.
        this.label |= Integer.MIN_VALUE;
        MutableState vpnState = LalarunVpnService.vpnState;
        Object resolveHost = this.service.resolveHost(null, this);
        // A suspension marker is passed up unchanged so the caller also suspends; only a finished
        // value is wrapped.
        if (resolveHost == intrinsics.SuspendMarker.COROUTINE_SUSPENDED) {
            return resolveHost;
        }
        return new outcome.ResultUnwrapper(resolveHost);
    }
}
