package co.nz.selrarix.claim4car.interfaces;

/**
 * callbacks for dataChange
 */
public interface OnDataChanged {
    /**
     * when data is changed
     */
    void datachanged();
}
