/*
 * Stand-in for the ABSSolute client library class obvatia.bl.PersistentObjectDesc (not served by any registry):
 * a stored object with texts in several languages. A text without a language is valid in every language.
 */
package obvatia.bl;

import obvatia.bl.customer.Language;

import java.util.ArrayList;

public class PersistentObjectDesc extends PersistentObject {

    private static final long serialVersionUID = 1L;

    protected static final char SHORT = 'X';
    protected static final char LONG = 'L';

    private ArrayList<DescriptionObject> allDescriptions = new ArrayList<>();

    public PersistentObjectDesc() {
    }

    public PersistentObjectDesc(long id) {
        super(id);
    }

    public ArrayList<DescriptionObject> getAllDescriptions() {
        return allDescriptions;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setAllDescriptions(ArrayList descriptions) {
        this.allDescriptions = descriptions;
    }

    public void addDescription(DescriptionObject description) {
        allDescriptions.add(description);
    }

    /** @return the short text in the language (or one valid in every language), null when there is none */
    public DescriptionObject getDescription(Language language) {
        return find(SHORT, language);
    }

    public DescriptionObject getLongDescription(Language language) {
        return find(LONG, language);
    }

    /** @return the text of the first short description, null when there is none */
    public String getStrDescription() {
        DescriptionObject first = find(SHORT, null);
        return first == null ? null : first.getDescription();
    }

    /** @return the text in the language when there is one, else the first text */
    public String getDescriptionBestCasePossible(boolean shortDescription, Language language) {
        char type = shortDescription ? SHORT : LONG;
        DescriptionObject found = find(type, language);
        if (found == null) {
            found = find(type, null);
        }
        return found == null ? getStrDescription() : found.getDescription();
    }

    /** @return the first short description, null when there is none */
    public DescriptionObject getFirstDescription() {
        return find(SHORT, null);
    }

    /** Replaces the texts by one short text in the language. */
    public void setAllDescriptions(Language language, String description) {
        allDescriptions = new ArrayList<>();
        allDescriptions.add(new DescriptionObject(SHORT, language, description));
    }

    protected DescriptionObject find(char type, Language language) {
        for (DescriptionObject d : allDescriptions) {
            if (d != null && typeOf(d) == type && (language == null || d.getLanguage() == null
                    || d.getLanguage().getID() == language.getID())) {
                return d;
            }
        }
        return null;
    }

    private static char typeOf(DescriptionObject d) {
        return d.getType() == LONG ? LONG : SHORT;
    }
}
