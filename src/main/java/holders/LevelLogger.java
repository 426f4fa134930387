package holders;

import core.Logger;

/**
 * A logger at a fixed level, keeping the last error recorded.
 */
public final class LevelLogger implements Logger {
    public final int level;
    public String lastError;

    public LevelLogger(int level) {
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
