/*
 * An option that takes an int, set directly or through withValue.
 */
package app.core;

public interface OptionSetter extends OptionBase {
   void setValue(int value);

   OptionSetter withValue(int value);
}
