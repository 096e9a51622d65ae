// Stand-in for the Baidu location SDK's BDLocation: a position reported by the stand-in LocationClient.
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final Address address;

    BDLocation(double latitude, double longitude, String city) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = new Address(city);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public Address getAddress() {
        return address;
    }
}
