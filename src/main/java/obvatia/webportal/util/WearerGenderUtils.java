/*
 * Maps numeric wearer gender IDs to one-letter codes and to localized descriptions, in both
 * directions. getDescriptionForLetter chains the letter-to-ID lookup with the ID-to-description
 * lookup, so both switches must stay in step. Descriptions come from the JSF application message
 * bundle in the current view's locale, so they need an active FacesContext.
 */
package obvatia.webportal.util;

import javax.faces.context.FacesContext;

public class WearerGenderUtils {

	private WearerGenderUtils() {
	}

	public static String getGenderLetterForID(int id) {
		switch (id) {
		case 5:
			return "M";
		case 1:
			return "F";
		case 6:
			return "X";
		case 7:
			return "T";
		case 3:
			return "I";
		case 4:
			return "S";
		case 2:
			return "U";
		default:
			return "";
		}
	}

	public static String getDescriptionForLetter(String letter) {
		return getGenderDescription(getGenderIDFromLetter(letter));
	}

	/**
	 * Unknown letters give -1, which getGenderDescription turns into an empty string. The letter
	 * must not be null, since a switch on a null String throws NullPointerException.
	 */
	private static int getGenderIDFromLetter(String letter) {
		switch (letter) {
		case "M":
			return 5;
		case "F":
			return 1;
		case "X":
			return 6;
		case "T":
			return 7;
		case "I":
			return 3;
		case "S":
			return 4;
		case "U":
			return 2;
		default:
			return -1;
		}
	}

	public static String getGenderDescription(int id) {
		switch (id) {
		case 5:
			return getStringValue("table.searchwearers.gender.male");
		case 1:
			return getStringValue("table.searchwearers.gender.female");
		case 7:
			return getStringValue("table.searchwearers.gender.transgender");
		case 6:
			return getStringValue("table.searchwearers.gender.nonBinary");
		case 3:
			return getStringValue("table.searchwearers.gender.intersex");
		case 4:
			return getStringValue("table.searchwearers.gender.letMeSpecify");
		case 2:
			return getStringValue("table.searchwearers.gender.prferNotToSay");
		default:
			return "";
		}
	}

	/**
	 * Reads the bundle and the locale from the current FacesContext, so this only works inside a
	 * request that has a view root.
	 */
	private static String getStringValue(String key) {
		return Utils.getMessageResourceString(FacesContext.getCurrentInstance().getApplication().getMessageBundle(),
				key, null, FacesContext.getCurrentInstance().getViewRoot().getLocale());
	}

}
