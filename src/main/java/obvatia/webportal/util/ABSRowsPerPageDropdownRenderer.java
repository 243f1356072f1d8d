package obvatia.webportal.util;

import obvatia.webportal.model.ServletInitParams;

import java.io.IOException;

import javax.faces.context.FacesContext;

import org.primefaces.component.api.Pageable;
import org.primefaces.component.api.UIData;
import org.primefaces.component.paginator.RowsPerPageDropdownRenderer;

/**
 * The rows-per-page choice of the paginators: a table without its own choice offers the portal's
 * (init parameter RowsPerPageForGrids).
 */
public class ABSRowsPerPageDropdownRenderer extends RowsPerPageDropdownRenderer {

    @Override
    public void render(FacesContext context, Pageable pageable) throws IOException {
        if (pageable instanceof UIData && ((UIData) pageable).getRowsPerPageTemplate() == null) {
            ((UIData) pageable).setRowsPerPageTemplate(ServletInitParams.getInstance().getRowsPerPageForGrids());
        }
        super.render(context, pageable);
    }
}
