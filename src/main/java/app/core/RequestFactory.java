/*
 * Supplies a priority and creates session and listener results for each request; DEFAULT is a
 * shared DefaultRequestFactory.
 */
package app.core;

public interface RequestFactory {
   RequestFactory DEFAULT = new DefaultRequestFactory();

   int priority(RequestContext context);

   SessionResult createSession(RequestInfo info, RequestContext context);

   ListenerResult createListener(RequestInfo info, RequestContext context);
}
