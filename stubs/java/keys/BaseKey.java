// Replacement for the key-management framework's key base class: a key knows its parameters.
package keys;

import keyset.KeyParameters;

public abstract class BaseKey {
    public abstract KeyParameters getParameters();
}
