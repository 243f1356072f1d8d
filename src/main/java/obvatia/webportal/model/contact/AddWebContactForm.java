/*
 * View-scoped JSF form for the add-contact page that keeps no state of its own, leaves the search
 * model empty and uses one translated title for both the export file name and the export title.
 */
package obvatia.webportal.model.contact;

import obvatia.bl.applicationaccess.Contact;
import obvatia.webportal.model.GenericForm;
import obvatia.webportal.util.Utils;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

@Named
@ViewScoped
public class AddWebContactForm extends GenericForm<Contact> {

	public AddWebContactForm() {
		super();
	}

	@Override
	public void initSearchModel() {
	}
	
	@Override
	public String getExportFilename() {
		return Utils.translate("contact.addcontact.title");
	}
    
    @Override
    public String getExportTitle() {
		return Utils.translate("contact.addcontact.title");
	}
}
