/*
 * Stand-in for the ABSSolute client library class obvatia.util.PrintAppendixesReportsUtils (not served by any registry):
 * fills the parameters of an invoice appendix report.
 */
package obvatia.util;

import java.io.Serializable;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;
import obvatia.newprintingengine.ReportEngineNew;

public class PrintAppendixesReportsUtils implements Serializable {
    private static final long serialVersionUID = 1L;

    /** @param context the client's context; null on the web portal */
    public PrintAppendixesReportsUtils(Object context) {
    }

    /**
     * Sets the parameters of the appendix report of the invoice.
     *
     * @param departmentId the department to print, -1 for all
     */
    public void fillReportParameters(ReportEngineNew ren, int invoiceAppendixType, InvoiceHeader invoice,
            BusinessUnit businessUnit, String languageCode, Language language, boolean filterOnCustomerLanguage,
            String weightUnit, long departmentId, String companyShortName) {
        ren.setParameter("{?PARAM_INVOICE_ID}", invoice.getID());
        ren.setParameter("{?PARAM_INVOICE_NUMBER}", invoice.getInvoiceNumber());
        ren.setParameter("{?PARAM_APPENDIX_TYPE}", invoiceAppendixType);
        ren.setParameter("{?PARAM_BUSINESSUNIT_ID}", businessUnit == null ? -1 : businessUnit.getID());
        ren.setParameter("{?PARAM_LANGUAGECODE}", languageCode);
        ren.setParameter("{?PARAM_LANGUAGE_ID}", language == null ? -1 : language.getID());
        ren.setParameter("{?PARAM_FILTER_ON_CUSTOMER_LANGUAGE}", filterOnCustomerLanguage);
        ren.setParameter("{?PARAM_WEIGHTUNIT}", weightUnit == null ? "" : weightUnit);
        ren.setParameter("{?PARAM_DEPARTMENT_ID}", departmentId);
        ren.setParameter("{?PARAM_COMPANY}", companyShortName);
    }
}
