package language.ui;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import mimosa.Mimosa;

/**
 * Little class to do the resource bundle localization stuff. 
 */
public class Messages {
    private static final String BUNDLE_NAME = "language.ui.messages"; //$NON-NLS-1$

    private Messages() {
	// Prevent instatiation
    }

    /**
     * Get the string for the given key from the application locale.
     * 
     * @param key
     *            the key String to be used.
     * @return the localized message, or the key enclosed in '!' if a
     *         translation is not possible.
     */

    public static String getString(final String key) {
	try {
	    return ResourceBundle.getBundle(BUNDLE_NAME, Mimosa.locale).getString(key);
	} catch (final MissingResourceException e) {
	    return '!' + key + '!';
	}
    }
}
