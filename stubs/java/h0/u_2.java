// Stand-in for the measurement SDK's job handler: o is the job service.
package h0;

public final class u_2 {
    public final Object o;

    public u_2(Object service) {
        this.o = service;
    }
}
