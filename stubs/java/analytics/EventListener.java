// Stand-in for the measurement SDK's app-info parcel: o is the app id (package), p the Google
// app id.
package analytics;

public final class EventListener {
    public final String o;
    public final String p;

    public EventListener(String appId, String googleAppId) {
        this.o = appId;
        this.p = googleAppId;
    }
}
