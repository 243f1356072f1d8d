/*
 * Stand-in for the ABSSolute client library class obvatia.bl.DescriptionObject (not served by any registry):
 * one text of a described object, of a type ('X' short, 'L' long) and in a language (none = any language).
 */
package obvatia.bl;

import obvatia.bl.customer.Language;

import java.io.Serializable;

public class DescriptionObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private final char type;
    private Language language;
    private final String description;

    public DescriptionObject(char type, Language language, Object description) {
        this.type = type;
        this.language = language;
        this.description = description == null ? null : description.toString();
    }

    char getType() {
        return type;
    }

    Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return description;
    }
}
