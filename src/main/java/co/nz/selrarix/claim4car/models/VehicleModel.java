/*
 * Holds one saved vehicle as plain fields with getters and setters; the id defaults to 0 and the
 * drivable flag to false until they are set.
 */
package co.nz.selrarix.claim4car.models;

/**
 * pojo class for a saved vehicle
 */
public class VehicleModel {

    private int id;
    /**
     * The vehicle pickers show this name, for example "Work van" in the tests.
     */
    private String nickName;
    private String policyNo;
    private String make;
    private String model;
    private String type;
    private String rego;
    /**
     * The report prints this flag as the answer to "Is the vehicle drivable?", with "Yes" when it
     * is true.
     */
    private boolean drivable;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPolicyNo() {
        return policyNo;
    }

    public void setPolicyNo(String policyNo) {
        this.policyNo = policyNo;
    }

    public String getMake() {
        return make;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRego() {
        return rego;
    }

    public void setRego(String rego) {
        this.rego = rego;
    }

    public boolean isDrivable() {
        return drivable;
    }

    public void setDrivable(boolean drivable) {
        this.drivable = drivable;
    }
}
