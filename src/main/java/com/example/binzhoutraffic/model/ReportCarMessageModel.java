/*
 * A reported car, kept both as a table row and as a Serializable Intent payload, with getters and
 * setters for every column except the id. The plate type is held twice: as its code in carType and
 * as its position in the choice list in carSortPosition. The two fields therefore have to be set
 * together.
 */
package com.example.binzhoutraffic.model;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 举报的车辆：本地表 ReportCarMessageModel，也是服务器返回的车辆。carType 号牌种类代码，
 * carSortPosition 号牌种类在列表中的位置，type 0 未上传、1 已上传
 */
@Table(name = "ReportCarMessageModel")
public class ReportCarMessageModel implements Serializable {
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "carType")
    private String carType;
    @Column(name = "carSortPosition")
    private int carSortPosition;
    @Column(name = "carPlateNo")
    private String carPlateNo;
    @Column(name = "type")
    private int type;

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public int getCarSortPosition() {
        return carSortPosition;
    }

    public void setCarSortPosition(int carSortPosition) {
        this.carSortPosition = carSortPosition;
    }

    public String getCarPlateNo() {
        return carPlateNo;
    }

    public void setCarPlateNo(String carPlateNo) {
        this.carPlateNo = carPlateNo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
