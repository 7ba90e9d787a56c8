package co.nz.selrarix.claim4car.interfaces;

/**
 * Only success is reported; this interface has no callback for a failed lookup.
 */
public interface GetAdressFromLatLngApiListener {
    /**
     * on getting address
     * @param _address address
     */
    void successfullyGetAddress(String _address);
}
