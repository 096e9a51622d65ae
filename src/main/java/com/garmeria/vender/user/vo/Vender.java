/*
 * Describes a point by id, name, address and GPS position; Order refers to one.
 */
package com.garmeria.vender.user.vo;

public class Vender
{
    public int id;
    
    public String name;
    
    public String address;
    
    public Gps gps;
}
