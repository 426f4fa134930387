// Stand-in for the measurement SDK's conditional user property parcel.
package analytics;

public final class ConditionalProperty {
    public final String appId;
    public final UserProperty userProperty;

    public ConditionalProperty(String appId, UserProperty userProperty) {
        this.appId = appId;
        this.userProperty = userProperty;
    }
}
