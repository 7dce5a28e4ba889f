/*
 * Pairs an area's id with its display name; the empty constructor leaves both null for setters,
 * and the other sets both at once.
 */
package com.elranor.phone.domain;

import java.io.Serializable;

/**
 * 
 * 地区
 *
 */
public class ItemAreaVo implements Serializable{
    /**serial */
    private static final long serialVersionUID = 1L;
    /**地区id */
    private String areaId;
    /**地区名称 */
    private String name;

    public ItemAreaVo() {
    }
    public ItemAreaVo(String areaId, String name) {
        this.areaId = areaId;
        this.name = name;
    }
    public String getAreaId() {
        return areaId;
    }
    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
}
