/*
 * Maps rows of PicPathTable through xUtils annotations, with id as the key column and no accessors
 * for it. type and acdId have setters only, so code here can write those columns. path, status and
 * isUpload also have getters and can be read back. status and isUpload are separate int columns,
 * so photos and media keep their upload flags apart.
 */
package com.example.binzhoutraffic.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 本地保存的照片、录音、视频文件：path 文件路径，type 所属的项目，status 照片是否已上传(0 未上传、1 已上传)，
 * isUpload 录音和视频是否已上传(0 未上传、1 已上传)，acdId 所属的事故
 */
@Table(name = "PicPathTable")
public class PicPathTable {
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "path")
    private String path;
    @Column(name = "type")
    private int type;
    @Column(name = "status")
    private int status;
    @Column(name = "isUpload")
    private int isUpload;
    @Column(name = "acdId")
    private String acdId;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(int isUpload) {
        this.isUpload = isUpload;
    }

    public void setAcdId(String acdId) {
        this.acdId = acdId;
    }
}
