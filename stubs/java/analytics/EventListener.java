// Stand-in for the measurement SDK's app-info parcel: o is the app id (package).
package analytics;

public final class EventListener {
    public final String o;
    public final String googleAppId;

    public EventListener(String appId, String googleAppId) {
        this.o = appId;
        this.googleAppId = googleAppId;
    }
}
