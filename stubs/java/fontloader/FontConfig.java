// Stand-in for the emoji-compat font-request config: the loader of the provider's font.
package fontloader;

public class FontConfig {
    public final MetadataLoader loader;

    public FontConfig(MetadataLoader loader) {
        this.loader = loader;
    }
}
