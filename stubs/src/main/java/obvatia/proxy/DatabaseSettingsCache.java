/*
 * Part of the in-process stand-in for the ABSSolute application server (not served by any registry): the cached
 * database settings the client reads without a server call.
 */
package obvatia.proxy;

import obvatia.bl.customer.Language;

import java.util.Locale;

public class DatabaseSettingsCache {

    private final Language language;

    DatabaseSettingsCache(Language language) {
        this.language = language;
    }

    /** @return the locale the customers' calendars (weeks) are kept in: the one of the server's language */
    public Locale getCustomerLocale() {
        return language == null ? Locale.getDefault() : language.getLocale();
    }
}
