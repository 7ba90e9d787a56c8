package co.nz.selrarix.claim4car.interfaces;

/**
 * Latitude and longitude arrive as strings, and there is no failure callback.
 */
public interface GetLatLongApiListener {
    /**
     * on getting latlong
     * @param _lati latitude
     * @param _longi longitude
     */
    void successfullyGetLatLong(String _lati, String _longi);
}
