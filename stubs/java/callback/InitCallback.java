// Stand-in for the emoji-compat init callback.
package callback;

public interface InitCallback {
    void onLoaded(Object metadata);

    void onFailed(Throwable throwable);
}
