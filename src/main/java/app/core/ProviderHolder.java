/*
 * Keeps a replaceable process-wide Provider in a volatile field, initially a DefaultProvider built
 * with null.
 */
package app.core;

public abstract class ProviderHolder {
    public static volatile Provider instance;
    public static final Provider DEFAULT;


    static {
        DEFAULT = new DefaultProvider(null);
        instance = DEFAULT;
    }


    public static Provider getInstance() {
        return instance;
    }
}
