// Stand-in for the measurement SDK's conditional user property parcel.
package analytics;

public final class ConditionalProperty {
    public final String appId;
    public final q1.e1_2 userProperty;

    public ConditionalProperty(String appId, q1.e1_2 userProperty) {
        this.appId = appId;
        this.userProperty = userProperty;
    }
}
