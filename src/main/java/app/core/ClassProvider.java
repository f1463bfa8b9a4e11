/*
 * Singleton TypedProvider whose getProvidedClass always reports ProvidedType.class.
 */
package app.core;

public class ClassProvider extends BaseProvider implements TypedProvider
{
    public static final ClassProvider INSTANCE = new ClassProvider();

    @Override
    public Class getProvidedClass() {
        return ProvidedType.class;
    }
}
