/*
 * Stand-in for the ABSSolute client library class obvatia.bl.garment.WearerEmployment (not served by any registry): one employment of a wearer: where he works and how he gets his garments.
 */
package obvatia.bl.garment;

import java.sql.Date;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.DistributionPoint;

public class WearerEmployment extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private Wearer wearer;
    private short sequenceNumber;
    private DistributionPoint distributionPoint;
    private DeliveryPoint deliveryPoint;
    private Locker locker;
    private Locker externalLocker;
    private GarmentDispenser garmentDispenser;
    private String cardNumber;
    private int dispenseCredit;
    private WearerFunction wearerFunction;
    private Flag flag;
    private int actualBudget;
    private boolean existUniqueItemNonPool;
    private char dbFlag;
    private Date garmentsBudgetChangeDate;
    private long webUserID;
    private DeliveryPoint mainCustDeliveryPoint;

    public WearerEmployment() {
    }

    public WearerEmployment(long id) {
        super(id);
    }

    /** @return the wearer number and the employment's sequence number, e.g. "1001/2" */
    public String getDetailedNumber() {
        return (wearer == null ? "" : String.valueOf(wearer.getWearerNumber())) + "/" + sequenceNumber;
    }

    public Wearer getWearer() {
        return wearer;
    }

    public void setWearer(Wearer wearer) {
        this.wearer = wearer;
    }

    public short getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(short sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public DistributionPoint getDistributionPoint() {
        return distributionPoint;
    }

    public void setDistributionPoint(DistributionPoint distributionPoint) {
        this.distributionPoint = distributionPoint;
    }

    public DeliveryPoint getDeliveryPoint() {
        return deliveryPoint;
    }

    public void setDeliveryPoint(DeliveryPoint deliveryPoint) {
        this.deliveryPoint = deliveryPoint;
    }

    public Locker getLocker() {
        return locker;
    }

    public void setLocker(Locker locker) {
        this.locker = locker;
    }

    public Locker getExternalLocker() {
        return externalLocker;
    }

    public void setExternalLocker(Locker externalLocker) {
        this.externalLocker = externalLocker;
    }

    public GarmentDispenser getGarmentDispenser() {
        return garmentDispenser;
    }

    public void setGarmentDispenser(GarmentDispenser garmentDispenser) {
        this.garmentDispenser = garmentDispenser;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public int getDispenseCredit() {
        return dispenseCredit;
    }

    public void setDispenseCredit(int dispenseCredit) {
        this.dispenseCredit = dispenseCredit;
    }

    public WearerFunction getWearerFunction() {
        return wearerFunction;
    }

    public void setWearerFunction(WearerFunction wearerFunction) {
        this.wearerFunction = wearerFunction;
    }

    public Flag getFlag() {
        return flag;
    }

    public void setFlag(Flag flag) {
        this.flag = flag;
    }

    public int getActualBudget() {
        return actualBudget;
    }

    public void setActualBudget(int actualBudget) {
        this.actualBudget = actualBudget;
    }

    public boolean isExistUniqueItemNonPool() {
        return existUniqueItemNonPool;
    }

    public void setExistUniqueItemNonPool(boolean existUniqueItemNonPool) {
        this.existUniqueItemNonPool = existUniqueItemNonPool;
    }

    public void setDbFlag(char dbFlag) {
        this.dbFlag = dbFlag;
    }

    public Date getGarmentsBudgetChangeDate() {
        return garmentsBudgetChangeDate;
    }

    public void setGarmentsBudgetChangeDate(Date garmentsBudgetChangeDate) {
        this.garmentsBudgetChangeDate = garmentsBudgetChangeDate;
    }

    public long getWebUserID() {
        return webUserID;
    }

    public void setWebUserID(long webUserID) {
        this.webUserID = webUserID;
    }

    public DeliveryPoint getMainCustDeliveryPoint() {
        return mainCustDeliveryPoint;
    }

    public void setMainCustDeliveryPoint(DeliveryPoint mainCustDeliveryPoint) {
        this.mainCustDeliveryPoint = mainCustDeliveryPoint;
    }
}
