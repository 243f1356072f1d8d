/*
 * Backs a page for choosing a flag with a start date and a remark. At construction it asks the
 * garment manager for flags with flagType 4 that are marked for web use. It turns them into
 * dropdown items whose value is the flag ID as text. The chosen ID, date and remark are plain
 * fields for the view.
 */
package obvatia.webportal.model.pwbresidential;

import obvatia.bl.DescriptionObject;
import obvatia.bl.garment.Flag;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;
import obvatia.webportal.model.AbstractBean;
import obvatia.webportal.util.Utils;
import obvatia.webportal.util.WEBUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.model.SelectItem;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

import org.omnifaces.util.Faces;

@Named
@ViewScoped
public class FlagDetailsForm extends AbstractBean {
	
	private List<SelectItem> flags ;
	private long selectedFlagID;
	private Date startDate;
	private String remark;

	@PostConstruct
	public void init(){
		try{
			flags = new ArrayList<SelectItem>();
			
			populateFlagsList();
		}catch(ServerArchipelException e){
			// A server failure is shown with the general error text, and flags keeps whatever
			// items were added before it.
			WEBUtilities.handleException(Utils.translate("error.generalErr"), e,Faces.getContext());
		}
	}

	private void populateFlagsList()throws ServerArchipelException{
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("flagType", 1, 4L, 9);
		sc.addCondition("useinwebapplication", 1, Boolean.TRUE, 9);
		List<Flag> uniflags = ProxyAppServer.getInstance().getGarmentMgr(null).genericGetAll(sc,Flag.class);
		for (Flag flg : uniflags ){
			// automatic flags are only listed when marked as not selectable
			if (!flg.isAutoFlag() || flg.isAutoNotSelectableFlag()){
				// Example: a manual flag with a description in the user's language is listed under
				// that text, and one without a description under its code. An automatic flag not
				// marked as not-selectable is skipped.
				DescriptionObject dObj = flg.getDescription(Utils.getCurrentWebUserLanguage());
				if (dObj != null){
					dObj.setLanguage(null);
					flags.add(new SelectItem(String.valueOf(flg.getID()), dObj.getDescription()));
				}else{
					flags.add(new SelectItem(String.valueOf(flg.getID()), flg.getCode()));
				}
			}
		}
	}

	public List<SelectItem> getFlags() {
		return flags;
	}

	public void setFlags(List<SelectItem> flags) {
		this.flags = flags;
	}

	public long getSelectedFlagID() {
		return selectedFlagID;
	}

	public void setSelectedFlagID(long selectedFlagID) {
		this.selectedFlagID = selectedFlagID;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
