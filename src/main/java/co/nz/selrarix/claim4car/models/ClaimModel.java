/*
 * Holds one claim record: int ids tying it to a vehicle and a driver, the accident's text details,
 * a map image, up to four damage images and a car image. Each accessor stores or returns its field
 * with no checks, conversion or copying, so Bitmap fields share the caller's object. Int fields
 * start at 0 and String and Bitmap fields at null until set. It repeats the accident form's
 * fields, keeping other vehicles as otherVehiclesRegos and adding claim-level fields on top.
 */
package co.nz.selrarix.claim4car.models;

import android.graphics.Bitmap;

/**
 * pojo class for claim
 */
public class ClaimModel {

    /**
     * Starts at 0 until set, so a claim whose id was never assigned reads back as id 0.
     */
    private int claimId;
    /**
     * Kept apart from dateTime; the two are set and read independently, and nothing here ties one
     * to the other.
     */
    private String date;
    /**
     * Vehicle and driver ids are plain ints with no lookup in this class; both default to 0 when
     * unset.
     */
    private int vehicleId;
    private int driverId;

    public int getClaimId() {
        return claimId;
    }

    public void setClaimId(int claimId) {
        this.claimId = claimId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(int vehicleId) {
        this.vehicleId = vehicleId;
    }

    public int getDriverId() {
        return driverId;
    }

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOtherVehiclesRegos() {
        return otherVehiclesRegos;
    }

    public void setOtherVehiclesRegos(String otherVehiclesRegos) {
        this.otherVehiclesRegos = otherVehiclesRegos;
    }

    public String getWitnesses() {
        return witnesses;
    }

    public void setWitnesses(String witnesses) {
        this.witnesses = witnesses;
    }

    public String getFileNo() {
        return fileNo;
    }

    public void setFileNo(String fileNo) {
        this.fileNo = fileNo;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public Bitmap getMapImage() {
        return mapImage;
    }

    public void setMapImage(Bitmap mapImage) {
        this.mapImage = mapImage;
    }

    public Bitmap getDamageImg1() {
        return damageImg1;
    }

    public void setDamageImg1(Bitmap damageImg1) {
        this.damageImg1 = damageImg1;
    }

    public Bitmap getDamageImg2() {
        return damageImg2;
    }

    public void setDamageImg2(Bitmap damageImg2) {
        this.damageImg2 = damageImg2;
    }

    public Bitmap getDamageImg3() {
        return damageImg3;
    }

    public void setDamageImg3(Bitmap damageImg3) {
        this.damageImg3 = damageImg3;
    }

    public Bitmap getDamageImg4() {
        return damageImg4;
    }

    public void setDamageImg4(Bitmap damageImg4) {
        this.damageImg4 = damageImg4;
    }

    public Bitmap getCarImage() {
        return carImage;
    }

    public void setCarImage(Bitmap carImage) {
        this.carImage = carImage;
    }

    private String dateTime;
    private String location;
    private String description;
    private String otherVehiclesRegos;
    private String witnesses;
    private String fileNo;
    private String weather;
    private Bitmap mapImage;
    private Bitmap damageImg1;
    private Bitmap damageImg2;
    private Bitmap damageImg3;
    private Bitmap damageImg4;
    private Bitmap carImage;
    /**
     * Stored as an int rather than a boolean; no range is enforced, so any int value set here is
     * returned unchanged.
     */
    private int isStolen;

    public int getIsStolen() {
        return isStolen;
    }

    public void setIsStolen(int isStolen) {
        this.isStolen = isStolen;
    }
}
