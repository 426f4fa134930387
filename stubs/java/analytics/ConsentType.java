// Stand-in for the measurement SDK's storage consent types.
package analytics;

public enum ConsentType {
    AD_STORAGE,
    ANALYTICS_STORAGE
}
