// Stand-in for the measurement SDK's user property parcel.
package q1;

public final class e1_2 {
    public final String name;
    private final Object value;

    public e1_2(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
