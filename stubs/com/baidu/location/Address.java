// Stand-in for the Baidu location SDK's Address: the city of a BDLocation.
package com.baidu.location;

public class Address {
    /**
     * Baidu's Address also carries province, district and street, but this one has only city.
     */
    public final String city;

    Address(String city) {
        this.city = city;
    }
}
