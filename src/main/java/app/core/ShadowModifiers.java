/*
 * Adds a shadow graphics layer to a Compose Modifier chain. shadow appends a
 * ShadowGraphicsLayerElement only when elevation is above 0 dp or clipping is requested; otherwise
 * it returns the modifier unchanged. shadow$default replaces the shape, clip and color arguments
 * whose mask bits are set, then delegates to shadow.
 */
package app.core;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.draw.ShadowGraphicsLayerElement;

public abstract class ShadowModifiers {

	public static final Modifier shadow(Modifier ip,
			float elevation,
			Shape shape,
			boolean clip,
			long ambientColor,
			long spotColor)
	{
		if (DpUnits.compare(elevation, DpUnits.of(0)) > 0 || clip)
			return (ip.then(new ShadowGraphicsLayerElement(elevation, shape, clip, ambientColor, spotColor, null)));
		else
			return ip;
	}

	// Fills in the defaults for the arguments whose bits are set in mask.
	public static Modifier shadow$default(
			Modifier ip,
			float elevation,
			Shape shape,
			boolean clip,
			long ambientColor,
			long spotColor,
			int mask,
			Object marker) {
		Shape resolvedShape = (mask & 2) != 0 ? androidx.compose.ui.graphics.j.a() : shape;
		// The clip default follows elevation. For example, with mask 4 and 4 dp, clip becomes true
		// and a layer is added; with mask 4 and 0 dp, clip becomes false and ip comes back
		// unchanged.
		if ((mask & 4) != 0) {
			clip = false;
			if (DpUnits.compare(elevation, DpUnits.of(0)) > 0) {
				clip = true;
			}
		}
		return shadow(ip, elevation, resolvedShape, clip,
				(mask & 8) != 0 ? ShadowDefaults.defaultColor() : ambientColor,
				(mask & 0x10) != 0 ? ShadowDefaults.defaultColor() : spotColor
		);
	}
}
