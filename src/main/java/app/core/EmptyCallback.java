/*
 * Result callback that ignores its constructor arguments and does nothing with a result beyond
 * casting it.
 */
package app.core;

public final class EmptyCallback implements ResultCallback {
    public EmptyCallback(CallbackSource source, CallbackScope scope) {
    }

    @Override
    public final void zza(Object obj) {
        // A value that is not a CallbackResult throws ClassCastException here.
        CallbackResult result = (CallbackResult) obj;
    }
}
