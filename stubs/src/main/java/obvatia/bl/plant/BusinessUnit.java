/*
 * Stand-in for the ABSSolute client library class obvatia.bl.plant.BusinessUnit (not served by any registry).
 */
package obvatia.bl.plant;

import obvatia.bl.PersistentObject;

public class BusinessUnit extends PersistentObject {

    private static final long serialVersionUID = 1L;

    private String code;
    private Plant plant;

    public BusinessUnit() {
    }

    public BusinessUnit(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public Plant getPlant() {
        return plant;
    }

    public void setPlant(Plant plant) {
        this.plant = plant;
    }
}
