/*
 * Plain holder for one advertisement entry: image path, link and title.
 */
package com.example.binzhoutraffic.model;

public class AdModel {
    public String imgPath;
    public String link;
    public String title;
}
