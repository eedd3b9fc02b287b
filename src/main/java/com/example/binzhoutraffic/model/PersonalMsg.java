/*
 * Five public String fields without initializers, so each starts null.
 */
package com.example.binzhoutraffic.model;

public class PersonalMsg {
    public String content;
    public String id;
    public String time;
    public String title;
    public String type;
}
