package app.core;

// Wraps a provider and checks the value it returns before handing it out.
public final class ValidatedProvider implements ObjectSupplier
{
	public final ObjectProvider provider;

	public ValidatedProvider(ProviderModule module, ObjectProvider provider)
	{
		this.provider = provider;
	}

	// Retrieves the value from the underlying provider and checks it before returning it.
	@Override
	public final Object get()
	{
		// A null result passes this cast and is rejected by the check below; any other type throws
		// ClassCastException.
		ProvidedValue snapshot = (ProvidedValue) provider.get();
		ProvisionChecks.checkNotNull(snapshot);
		return snapshot;
	}
}
