/*
 * Maps one row of the Road table to an object through xUtils column annotations, with the id
 * inherited from EntityBase.
 */
package com.example.binzhoutraffic.model;

import com.example.binzhoutraffic.util.SysUtil;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "Road")
public class RoadEntity extends EntityBase {
    @Column(name = "RoadName")
    private String RoadName;
    @Column(name = "RoadCode")
    private String RoadCode;

    public String getRoadName() {
        return RoadName;
    }

    public void setRoadName(String roadName) {
        RoadName = roadName;
    }

    public String getRoadCode() {
        return RoadCode;
    }

    public void setRoadCode(String roadCode) {
        RoadCode = roadCode;
    }

    /**
     * The pattern puts the id, road code and road name in that order, separated by colons.
     */
    @Override
    public String toString() {
        return SysUtil.Format("{0}:{1}:{2}", getId(), getRoadCode(), getRoadName());
    }
}
