/* Placeholder so the tree compiles; the area that owns it replaces it. */
package com.elranor.phone.domain;

public class SecondSortVo {
    private String sortId, sortName;
    public SecondSortVo() { }
    public SecondSortVo(String sortId, String sortName) { this.sortId = sortId; this.sortName = sortName; }
    public String getSortId() { return sortId; } public void setSortId(String v) { sortId = v; }
    public String getSortName() { return sortName; } public void setSortName(String v) { sortName = v; }
}
