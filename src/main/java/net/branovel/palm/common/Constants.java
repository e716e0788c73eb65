/*
 * Holds an intent extra key formed from this package's name plus a fixed suffix.
 */
package net.branovel.palm.common;

public class Constants {
    private Constants() {}

    public static final String EXTRA_USE_CUSTOM_THEME = Constants.class.getPackage().getName() + ".extra_use_custom_theme";

}
