/*
 * Adapts the held KClassImpl.a value to ClickAction; invoke returns KClassImpl.a.j applied to it.
 */
package app.core;

import kotlin.reflect.jvm.internal.KClassImpl;

public class ClassImplInvoker implements ClickAction {
	public final KClassImpl.a classImpl;

	public ClassImplInvoker(KClassImpl.a _classImpl) {
		classImpl = _classImpl;
	}

	@Override
	public Object invoke() {
		return KClassImpl.a.j(classImpl);
	}
}
