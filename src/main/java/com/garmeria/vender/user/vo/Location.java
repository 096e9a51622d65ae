/*
 * Holds coordinates plus a city name, which starts as an empty string rather than null.
 */
package com.garmeria.vender.user.vo;

public class Location
{
    public double latitude;
    public double longitude;
    public String city = "";
}
