/*
 * Maps a saved vehicle entry onto the xUtils database table CarMessageModel, with one annotated
 * column per field: category and its position, car number, driving number, a type code and three
 * picture strings. Serializable also lets an instance travel whole through Java serialization.
 */
package com.example.binzhoutraffic.model;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "CarMessageModel")
public class CarMessageModel implements Serializable {

    /**
     * isId marks id as the table's primary key; as an int, it reads 0 before a value is assigned.
     */
    @Column(name = "id", isId = true)
    private int id;
    /**
     * Column names are the names stored in the table, so renaming one no longer matches rows
     * written under the old name.
     */
    @Column(name = "carSort")
    private String carSort;
    @Column(name = "carSortPosition")
    private int carSortPosition;
    @Column(name = "carNumber")
    private String carNumber;
    @Column(name = "drivingNumber")
    private String drivingNumber;
    /**
     * type and carSortPosition are ints, so when unset they read 0 rather than null.
     */
    @Column(name = "type")
    private int type;
    @Column(name = "picOne")
    private String picOne;
    @Column(name = "picTwo")
    private String picTwo;
    @Column(name = "picThree")
    private String picThree;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCarSort() {
        return carSort;
    }

    public void setCarSort(String carSort) {
        this.carSort = carSort;
    }

    public int getCarSortPosition() {
        return carSortPosition;
    }

    public void setCarSortPosition(int carSortPosition) {
        this.carSortPosition = carSortPosition;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public String getDrivingNumber() {
        return drivingNumber;
    }

    public void setDrivingNumber(String drivingNumber) {
        this.drivingNumber = drivingNumber;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPicOne() {
        return picOne;
    }

    public void setPicOne(String picOne) {
        this.picOne = picOne;
    }

    public String getPicTwo() {
        return picTwo;
    }

    public void setPicTwo(String picTwo) {
        this.picTwo = picTwo;
    }

    public String getPicThree() {
        return picThree;
    }

    public void setPicThree(String picThree) {
        this.picThree = picThree;
    }

    /**
     * Strings are wrapped in single quotes and ints are not, for example id=3 and carNumber='null'
     * when the number was never set.
     */
    @Override
    public String toString() {
        return "CarMessageModel{" +
                "id=" + id +
                ", carSort='" + carSort + '\'' +
                ", carSortPosition=" + carSortPosition +
                ", carNumber='" + carNumber + '\'' +
                ", drivingNumber='" + drivingNumber + '\'' +
                ", type=" + type +
                ", picOne='" + picOne + '\'' +
                ", picTwo='" + picTwo + '\'' +
                ", picThree='" + picThree + '\'' +
                '}';
    }
}
