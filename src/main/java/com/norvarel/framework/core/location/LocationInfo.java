/*
 * Plain holder for latitude and longitude in degrees, filled by LocationHolder.
 */
package com.norvarel.framework.core.location;

public class LocationInfo {
    public double latitude;
    public double longitude;
}
