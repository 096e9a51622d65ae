// Stand-in for the Baidu location SDK's BDLocation: a position reported by the stand-in LocationClient.
package com.baidu.location;

public class BDLocation {
    /** 定位成功 (GPS) */
    public static final int TypeGpsLocation = 61;

    private final double latitude;
    private final double longitude;
    private final Address address;

    BDLocation(double latitude, double longitude, String city, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = new Address(city, addrStr);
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

    public String getCity() {
        return address.city;
    }

    public String getAddrStr() {
        return address.address;
    }

    public int getLocType() {
        return TypeGpsLocation;
    }
}
