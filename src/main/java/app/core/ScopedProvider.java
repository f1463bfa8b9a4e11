/*
 * On each zzb call, gets an AdSource from the wrapped provider and wraps it in a new
 * AdSourceWrapper bound to AdExecutors.BACKGROUND.
 */
package app.core;

public final class ScopedProvider implements Supplier {
    public final Provider provider;

    public ScopedProvider(AdModule module, Provider provider) {
        this.provider = provider;
    }

    @Override
    public final Object zzb() {
        AdSource source = (AdSource) this.provider.zzb();
        return new AdSourceWrapper(source, AdExecutors.BACKGROUND);
    }
}
