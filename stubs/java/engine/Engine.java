// Stand-in for the Flutter engine: the host side of the method channels, without a Dart VM.
package engine;

public final class Engine {
    public final DartExecutor executor = new DartExecutor();
    /** The application context that the plugins work in. */
    public android.content.Context context;
}
