package co.nz.selrarix.claim4car;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * Generated from the app manifest. Change the permission there, not here.
         */
        public static final String MAPS_RECEIVE="co.nz.selrarix.claim4car.permission.MAPS_RECEIVE";
    }
}
