/*
 * A party record that is stored as a row of its table and, being Serializable, can also travel
 * whole in an Intent. Getters and setters cover the name, card number and upload type.
 */
package com.example.binzhoutraffic.model;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 事故登记的当事人：姓名、身份证号，type 0 未上传、1 已上传。存在表 PersonMessageModel 中，也可作为 Intent 参数传递。
 */
@Table(name = "PersonMessageModel")
public class PersonMessageModel implements Serializable {

    /**
     * Table key; it has no accessor here, so code outside this class cannot read or set it.
     */
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "name")
    private String name;
    @Column(name = "cardNumber")
    private String cardNumber;
    @Column(name = "type")
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
