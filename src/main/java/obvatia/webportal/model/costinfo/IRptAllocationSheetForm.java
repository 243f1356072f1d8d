package obvatia.webportal.model.costinfo;

/**
 * Marks the reallocation sheet report form.
 */
public interface IRptAllocationSheetForm {
}
