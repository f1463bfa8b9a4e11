/*
 * Adapts a Dispatcher to UnaryFunction: each invoke casts its argument to Dispatcher.Entry and
 * passes it, with the owner, to Dispatcher.process.
 */
package app.core;

public class ActionInvoker implements UnaryFunction {

    public final Dispatcher owner;

    public ActionInvoker(Dispatcher owner) {
        this.owner = owner;
    }

    @Override
    public Object invoke(Object entry) {
        return Dispatcher.process(owner, (Dispatcher.Entry) entry);
    }
}
