/*
 * Codes 0 to 6 for the search-for options of ClientsForm, which gets them by implementing this
 * interface.
 */
package obvatia.webportal.model.pwbresidential;

public interface IClientsForm {

	public static final int SEARCH_FOR_SEARCHNAME = 0;
	public static final int SEARCH_FOR_FIRSTNAME = 1;
	public static final int SEARCH_FOR_NAME = 2;
	public static final int SEARCH_FOR_CLIENTNUMBER = 3;
	public static final int SEARCH_FOR_ADMINNUMBER = 4;
	public static final int SEARCH_FOR_ROOMNUMBER = 5;
	public static final int SEARCH_FOR_DEPARTMENT = 6;
	
}
