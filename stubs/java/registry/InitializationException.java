// Replacement for the key-management framework's unchecked error of a failed static setup.
package registry;

public class InitializationException extends RuntimeException {
    public InitializationException(Throwable cause) {
        super(cause);
    }
}
