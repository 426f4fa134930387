package app.tagmanager;

import java.util.ArrayList;

/**
 * A container value being parsed: its type code, its value and the escape codes to apply.
 */
public final class ParsedValue {
    public final int type;
    public final Object value;
    public final ArrayList<Integer> escapes = new ArrayList<>();

    public ParsedValue(int type, Object value) {
        this.type = type;
        this.value = value;
    }

    public ValueWrapper toValueWrapper() {
        return new ValueWrapper(this.type, this.value, this.escapes);
    }
}
