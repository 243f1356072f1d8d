package obvatia.webportal.model.garment;

import obvatia.dto.scan.DTOUniqueItemScanForWeb;
import obvatia.webportal.model.Scans4TimelineModel;

import javax.annotation.PostConstruct;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * The scans of the garment shown on the garment details page, on a timeline.
 */
@Named
@ViewScoped
public class GarmentDetailsScansForm extends Scans4TimelineModel<DTOUniqueItemScanForWeb> {

    private static final long serialVersionUID = 1L;

    @PostConstruct
    public void postConstruct() {
        createEmptyTimeline();
    }
}
