/*
 * Mutable holder for the plate type code and plate number in one lookup.
 */
package com.example.binzhoutraffic.fragment.minjingcarcheck.bean;

public class MingjingCar
{
    public String carPlateType="";
    public String carPlate="";

    public MingjingCar()
    { }
}
