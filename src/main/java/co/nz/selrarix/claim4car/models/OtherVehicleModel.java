/*
 * Holds one other vehicle's details from an accident as text fields with getters and setters;
 * nothing here is validated, so any of them may be null or empty.
 */
package co.nz.selrarix.claim4car.models;

/**
 * pojo class for another vehicle in the accident
 */
public class OtherVehicleModel {

    private String policyNo;
    /**
     * The make doubles as the row label in the other-vehicles list, where the value "Add vehicle"
     * marks the placeholder row that AddOtherVehiclesFragment puts first.
     */
    private String make;
    private String model;
    private String type;
    private String rego;
    private String insurer;
    private String driverName;
    private String email;
    /**
     * Day and night numbers are kept separately here, whereas DriverModel pairs phone with
     * phoneNight.
     */
    private String phoneDay;
    private String phoneNight;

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

    public String getInsurer() {
        return insurer;
    }

    public void setInsurer(String insurer) {
        this.insurer = insurer;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneDay() {
        return phoneDay;
    }

    public void setPhoneDay(String phoneDay) {
        this.phoneDay = phoneDay;
    }

    public String getPhoneNight() {
        return phoneNight;
    }

    public void setPhoneNight(String phoneNight) {
        this.phoneNight = phoneNight;
    }
}
