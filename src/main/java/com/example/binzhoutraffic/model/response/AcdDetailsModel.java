/*
 * Accident details as two lists, cars and parties (dsrs), each item read-only; either list is null
 * when the reply omits it.
 */
package com.example.binzhoutraffic.model.response;

import java.util.List;

/**
 * 事故的车辆（号牌种类、号牌号码、照片路径）和当事人（姓名、身份证号）
 */
public class AcdDetailsModel {
    private List<Cars> cars;
    private List<Persons> dsrs;

    public List<Cars> getCars() {
        return cars;
    }

    public List<Persons> getDsrs() {
        return dsrs;
    }

    /**
     * One car: plate type and number as strings, plus its photo paths, which may be null.
     */
    public static class Cars {
        private String car_plate_type;
        private String car_plate_no;
        private List<String> photos;

        public String getCar_plate_type() {
            return car_plate_type;
        }

        public String getCar_plate_no() {
            return car_plate_no;
        }

        public List<String> getPhotos() {
            return photos;
        }
    }

    /**
     * One party, with the name and identity card number as strings.
     */
    public static class Persons {
        private String dsr_name;
        private String dsr_sfz;

        public String getDsr_name() {
            return dsr_name;
        }

        public String getDsr_sfz() {
            return dsr_sfz;
        }
    }
}
