package com.example.binzhoutraffic.model;

/**
 * Keeps only the crossing name; the other keys in the sample are not held.
 */
public class CrossingModel {
  /*
    crossingName
    "name": "辽宁北路与鲁北三路交叉口(东)",
            "type": "-1",
            "roadcode": "",
            "carcrossingid": "",
            "coordinatetype": "2",
            "coordinate": "120.0103602,37.71304704"
   */
  public String crossingName;
}
