// Replacement for the key-management framework's ParametersSerializer: turns parameters of one class into a KeyTemplate.
package keyserial;

public final class ParametersSerializer {
    public final Class<?> paramsClass;
    public final KeyUtil.Fn fn;

    public ParametersSerializer(Class<?> paramsClass, KeyUtil.Fn fn) {
        this.paramsClass = paramsClass;
        this.fn = fn;
    }
}
