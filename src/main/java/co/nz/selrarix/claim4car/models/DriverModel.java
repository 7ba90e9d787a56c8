/*
 * Holds one saved driver's details as plain fields with getters and setters; every value except
 * the integer id is text, and nothing is checked or parsed here.
 */
package co.nz.selrarix.claim4car.models;

/**
 * pojo class for a saved driver
 */
public class DriverModel {

    /**
     * Stays 0 until a caller sets it.
     */
    private int id;
    private String name;
    /**
     * Kept as text exactly as given, for example "1/2/1980" in the tests; no date parsing happens
     * here.
     */
    private String dateOfBirth;
    private String address;
    private String email;
    private String phone;
    /**
     * The tests store an empty string here, not null, when there is no second number.
     */
    private String phoneNight;
    private String license;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhoneNight() {
        return phoneNight;
    }

    public void setPhoneNight(String phoneNight) {
        this.phoneNight = phoneNight;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }
}
