/*
 * Runnable that fetches the RegistrationStore for the handler's source and registers the held
 * registration with it. The store lookup happens only when run executes, not at construction.
 */
package app.core;

public final class StoreRegistrationTask implements Runnable {
    public final RegistrationHandler handler;
    public final StoreRegistration registration;

    public StoreRegistrationTask(RegistrationHandler handler, StoreRegistration registration) {
        this.handler = handler;
        this.registration = registration;
    }

    @Override
    public final void run() {
        RegistrationStore store = RegistrationStore.getInstance(this.handler.source);
        store.register(this.registration);
    }
}
