/*
 * Stand-in for the ABSSolute client library class obvatia.dto.applicationaccess.abswebportal.WebLanguagesDTO
 * (not served by any registry): the languages a web request is answered in, the web user's first, then the
 * customer's and the plant's, for descriptions that lack a text in the first.
 */
package obvatia.dto.applicationaccess.abswebportal;

import obvatia.bl.customer.Language;

import java.io.Serializable;

public class WebLanguagesDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Language webUserLanguage;
    private final Language customerLanguage;
    private final Language plantLanguage;

    public WebLanguagesDTO(Language webUserLanguage, Language customerLanguage, Language plantLanguage) {
        this.webUserLanguage = webUserLanguage;
        this.customerLanguage = customerLanguage;
        this.plantLanguage = plantLanguage;
    }

    public Language getWebUserLanguage() {
        return webUserLanguage;
    }

    public Language getCustomerLanguage() {
        return customerLanguage;
    }

    public Language getPlantLanguage() {
        return plantLanguage;
    }
}
