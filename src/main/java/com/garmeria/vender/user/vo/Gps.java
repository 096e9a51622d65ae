/*
 * Pairs a latitude and longitude as doubles; Vender uses it for a point's position.
 */
package com.garmeria.vender.user.vo;

public class Gps 
{
    public double latitude;
    public double longitude;
}
