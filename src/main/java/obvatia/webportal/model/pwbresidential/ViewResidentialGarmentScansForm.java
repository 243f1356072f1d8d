package obvatia.webportal.model.pwbresidential;

import obvatia.dto.pwb.DTOResidentialItemScan;
import obvatia.webportal.model.Scans4TimelineModel;

import javax.annotation.PostConstruct;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * The scans of the residential item the garment page shows, on a timeline.
 */
@Named
@ViewScoped
public class ViewResidentialGarmentScansForm extends Scans4TimelineModel<DTOResidentialItemScan> {

	private static final long serialVersionUID = 1L;

	@PostConstruct
	public void postConstruct() {
		createEmptyTimeline();
	}
}
