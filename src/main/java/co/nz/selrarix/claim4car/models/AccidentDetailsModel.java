/*
 * Carries the values of one accident form as plain getter and setter pairs, with no validation or
 * logic between them. Text fields keep strings exactly as given, so a date, place or list of other
 * vehicles stays in whatever format the caller chose. Image fields hold Bitmap references that are
 * stored and returned as is, not copied. Every field is null until its setter runs.
 */
package co.nz.selrarix.claim4car.models;

import android.graphics.Bitmap;

/**
 * pojo class for add claim details form
 */
public class AccidentDetailsModel {
    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    /**
     * No date format is parsed or checked here; the getter returns the same string the setter
     * received.
     */
    private String dateTime;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    private String location;

    public String getDescription() {
        return description;
    }

    private String description;

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOtherVehicles() {
        return otherVehicles;
    }

    public void setOtherVehicles(String otherVehicles) {
        this.otherVehicles = otherVehicles;
    }

    private String otherVehicles;

    public Bitmap getMapImage() {
        return mapImage;
    }

    public void setMapImage(Bitmap mapImage) {
        this.mapImage = mapImage;
    }

    private Bitmap mapImage;

    public Bitmap getDamageImg1() {
        return damageImg1;
    }

    public void setDamageImg1(Bitmap damageImg1) {
        this.damageImg1 = damageImg1;
    }

    /**
     * The four damage images are independent slots; any of them may stay null, and nothing
     * requires them to be filled in order.
     */
    private Bitmap damageImg1;

    public Bitmap getDamageImg2() {
        return damageImg2;
    }

    public void setDamageImg2(Bitmap damageImg2) {
        this.damageImg2 = damageImg2;
    }

    private Bitmap damageImg2;

    public Bitmap getDamageImg3() {
        return damageImg3;
    }

    public void setDamageImg3(Bitmap damageImg3) {
        this.damageImg3 = damageImg3;
    }

    private Bitmap damageImg3;

    public Bitmap getDamageImg4() {
        return damageImg4;
    }

    public void setDamageImg4(Bitmap damageImg4) {
        this.damageImg4 = damageImg4;
    }

    private Bitmap damageImg4;

    public String getWitnesses() {
        return witnesses;
    }

    public void setWitnesses(String witnesses) {
        this.witnesses = witnesses;
    }

    private String witnesses;

    public String getFileNo() {
        return fileNo;
    }

    public void setFileNo(String fileNo) {
        this.fileNo = fileNo;
    }

    private String fileNo;

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    private String weather;
}
