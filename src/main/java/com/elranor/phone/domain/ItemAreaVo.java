/* Placeholder so the tree compiles; the area that owns it replaces it. */
package com.elranor.phone.domain;

public class ItemAreaVo {
    private String areaId, name;
    public ItemAreaVo() { }
    public ItemAreaVo(String areaId, String name) { this.areaId = areaId; this.name = name; }
    public String getAreaId() { return areaId; } public void setAreaId(String v) { areaId = v; }
    public String getName() { return name; } public void setName(String v) { name = v; }
}
