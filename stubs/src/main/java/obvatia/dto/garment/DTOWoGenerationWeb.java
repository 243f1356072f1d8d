/*
 * Stand-in for the ABSSolute client library class obvatia.dto.garment.DTOWoGenerationWeb (not served by any registry).
 */
package obvatia.dto.garment;

import obvatia.bl.PersistentObject;

import obvatia.dto.DTONumber;

public class DTOWoGenerationWeb extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private Object allowPhasedDelivery;
    private boolean garmentFunctionObligated;
    private DTONumber productAndSizeIds;
    private long reasonCodeID;
    private String reference;
    private String remark;
    private java.sql.Date requestedDate;
    private boolean sendWorkOrdersViaEMail;
    private boolean startedFromWearerPortal;
    private long wearerEmpID;
    private long webUserID;
    private String webUserLoginName;

    public DTOWoGenerationWeb() {
    }

    public void setAllowPhasedDelivery(Object allowPhasedDelivery) {
        this.allowPhasedDelivery = allowPhasedDelivery;
    }

    public void setGarmentFunctionObligated(boolean garmentFunctionObligated) {
        this.garmentFunctionObligated = garmentFunctionObligated;
    }

    public void setProductAndSizeIds(DTONumber productAndSizeIds) {
        this.productAndSizeIds = productAndSizeIds;
    }

    public void setReasonCodeID(long reasonCodeID) {
        this.reasonCodeID = reasonCodeID;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRequestedDate(java.sql.Date requestedDate) {
        this.requestedDate = requestedDate;
    }

    public void setSendWorkOrdersViaEMail(boolean sendWorkOrdersViaEMail) {
        this.sendWorkOrdersViaEMail = sendWorkOrdersViaEMail;
    }

    public void setStartedFromWearerPortal(boolean startedFromWearerPortal) {
        this.startedFromWearerPortal = startedFromWearerPortal;
    }

    public void setWearerEmpID(long wearerEmpID) {
        this.wearerEmpID = wearerEmpID;
    }

    public void setWebUserID(long webUserID) {
        this.webUserID = webUserID;
    }

    public void setWebUserLoginName(String webUserLoginName) {
        this.webUserLoginName = webUserLoginName;
    }
}
