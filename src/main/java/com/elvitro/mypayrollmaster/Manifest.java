/*
 * Holds the MAPS_RECEIVE permission name as a string constant.
 */
package com.elvitro.mypayrollmaster;

public final class Manifest {
    public final static class permission {
        public static final String MAPS_RECEIVE = "com.elvitro.mypayrollmaster.permission.MAPS_RECEIVE";
    }
}
