/*
 * Adapts PromoCodeFormatter.format to the one-argument function interface.
 */
package app.core;

public class PromoCodeMapper implements UnaryFunction {
    public static final PromoCodeMapper INSTANCE = new PromoCodeMapper();

    @Override
    public Object invoke(Object promoCode) {
        // The input is cast to String, so other types throw ClassCastException.
        return PromoCodeFormatter.format((String) promoCode);
    }
}
