/*
 * Holds shared codes 0, 1 and 2 and matching label strings for vehicle, driver and location
 * results.
 */
package co.nz.selrarix.claim4car.utils;

public class Constants {
    public static int vehicleAddOk=0;
    public static int driverAddOk=1;
    public static int locationOk=2;

    public static String newVehicleObject="New Vehicle";
    public static String newDriverObject="New Driver";
    public static String accidentLocation="Accident Location";
}
