/*
 * Stand-in for the ABSSolute client library class obvatia.bl.garment.WearerEmployment (not served by any registry).
 */
package obvatia.bl.garment;

import java.util.Date;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.DistributionPoint;

public class WearerEmployment extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private Object actualBudget;
    private String cardNumber;
    private DeliveryPoint deliveryPoint;
    private int detailedNumber;
    private int dispenseCredit;
    private DistributionPoint distributionPoint;
    private Locker externalLocker;
    private Flag flag;
    private GarmentDispenser garmentDispenser;
    private Locker locker;
    private DeliveryPoint mainCustDeliveryPoint;
    private short sequenceNumber;
    private Wearer wearer;
    private WearerFunction wearerFunction;
    private boolean existUniqueItemNonPool;
    private char dbFlag;
    private Date garmentsBudgetChangeDate;
    private long webUserID;

    public Object getActualBudget() {
        return actualBudget;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public DeliveryPoint getDeliveryPoint() {
        return deliveryPoint;
    }

    public void setDeliveryPoint(DeliveryPoint deliveryPoint) {
        this.deliveryPoint = deliveryPoint;
    }

    public int getDetailedNumber() {
        return detailedNumber;
    }

    public int getDispenseCredit() {
        return dispenseCredit;
    }

    public void setDispenseCredit(int dispenseCredit) {
        this.dispenseCredit = dispenseCredit;
    }

    public DistributionPoint getDistributionPoint() {
        return distributionPoint;
    }

    public void setDistributionPoint(DistributionPoint distributionPoint) {
        this.distributionPoint = distributionPoint;
    }

    public Locker getExternalLocker() {
        return externalLocker;
    }

    public void setExternalLocker(Locker externalLocker) {
        this.externalLocker = externalLocker;
    }

    public Flag getFlag() {
        return flag;
    }

    public GarmentDispenser getGarmentDispenser() {
        return garmentDispenser;
    }

    public void setGarmentDispenser(GarmentDispenser garmentDispenser) {
        this.garmentDispenser = garmentDispenser;
    }

    public Locker getLocker() {
        return locker;
    }

    public void setLocker(Locker locker) {
        this.locker = locker;
    }

    public DeliveryPoint getMainCustDeliveryPoint() {
        return mainCustDeliveryPoint;
    }

    public short getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(short sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public Wearer getWearer() {
        return wearer;
    }

    public void setWearer(Wearer wearer) {
        this.wearer = wearer;
    }

    public WearerFunction getWearerFunction() {
        return wearerFunction;
    }

    public void setWearerFunction(WearerFunction wearerFunction) {
        this.wearerFunction = wearerFunction;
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

    public void setGarmentsBudgetChangeDate(Date garmentsBudgetChangeDate) {
        this.garmentsBudgetChangeDate = garmentsBudgetChangeDate;
    }

    public void setWebUserID(long webUserID) {
        this.webUserID = webUserID;
    }
}
