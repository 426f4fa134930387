package registry;

/**
 * What the tag-manager service hands to each container it builds. Readers cast the fields.
 */
public final class ServiceRegistry {
    public Object context;
    public Object config;
    public Object options;
    public Object connectionHelper;
    public Object executor;
    public Object scheduler;
}
