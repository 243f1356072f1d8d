/*
 * Declares getter and setter pairs for the selections of the clients report, so report code can
 * work against this interface whichever form implements it. It has no constants and no default
 * methods; every value is kept by the implementing class.
 */
package obvatia.webportal.model.pwbresidential;

import obvatia.bl.customer.Department;
import obvatia.webportal.model.PickListModel;

import java.util.List;

import javax.faces.model.SelectItem;

/**
 * The selections of the clients report: which clients (all, active, inactive), the departments, the sort order.
 */
public interface IRptClientsForm {

	int getShow();
	void setShow(int show);
	List<SelectItem> getShowList();
	void setShowList(List<SelectItem> showList);
	int getLevel();
	void setLevel(int level);
	List<SelectItem> getLevelList();
	void setLevelList(List<SelectItem> levelList);
	boolean isPrintSelections();
	void setPrintSelections(boolean printSelections);
	/**
	 * The language is carried as a long ID, not as a language object.
	 */
	long getWebUserLanguageId();
	void setWebUserLanguageId(long webUserLanguageId);
	PickListModel<Department> getDepartmentPickListModel();
	void setDepartmentPickListModel(PickListModel<Department> pickListModel);

}
