/*
 * Plain holder pairing a menu icon resource id with its title.
 */
package com.example.binzhoutraffic.adapter;

public class MenuItem {

    public int menuIconId;
    public String menuTitle;
}
