/*
 * Empty final class implementing Marker, with no state or behavior.
 */
package app.core;

public final class FlagMarker implements Marker
{
}
