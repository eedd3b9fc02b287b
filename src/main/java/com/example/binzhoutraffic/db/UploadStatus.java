/*
 * Maps rows of UploadStatus through xUtils annotations, with id as the key column. Only setters
 * exist for type and acdId, so code here can set these values but never read them back.
 */
package com.example.binzhoutraffic.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 上传成功的记录：type 哪一项已上传，acdId 所属的事故（举报时不填）
 */
@Table(name = "UploadStatus")
public class UploadStatus {
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "type")
    private int type;
    @Column(name = "acdId")
    private String acdId;

    public void setType(int type) {
        this.type = type;
    }

    public void setAcdId(String acdId) {
        this.acdId = acdId;
    }
}
