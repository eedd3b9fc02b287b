/*
 * Base for table entities, giving each row an integer id key that can be read but has no setter.
 */
package com.example.binzhoutraffic.model;

import org.xutils.db.annotation.Column;

/**
 * 数据库实体的基类：行号
 */
public class EntityBase {
    @Column(name = "id", isId = true)
    private int id;

    public int getId() {
        return id;
    }
}
