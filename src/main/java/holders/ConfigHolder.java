package holders;

import core.Logger2;

/**
 * A logger level, keeping the last error recorded.
 */
public final class ConfigHolder implements Logger2 {
    public final int level;
    public String lastError;

    public ConfigHolder(int level) {
        this.level = level;
    }

    @Override
    public int getLevel() {
        return this.level;
    }

    @Override
    public void recordError(String error) {
        this.lastError = error;
    }
}
