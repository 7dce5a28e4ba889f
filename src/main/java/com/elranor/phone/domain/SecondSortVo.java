/*
 * Pairs a second-level category's id with its name; the empty constructor leaves both null for
 * setters, the other sets both, and the bean can travel as Serializable.
 */
package com.elranor.phone.domain;

import java.io.Serializable;

/**
 * 
 * 二级分类
 *
 */
public class SecondSortVo implements Serializable{
    /**serial */
    private static final long serialVersionUID = 1L;
    /**分类id */
    private String sortId;
    /**分类名称 */
    private String sortName;

    public SecondSortVo() {
    }
    public SecondSortVo(String sortId, String sortName) {
        this.sortId = sortId;
        this.sortName = sortName;
    }
    public String getSortId() {
        return sortId;
    }
    public void setSortId(String sortId) {
        this.sortId = sortId;
    }
    public String getSortName() {
        return sortName;
    }
    public void setSortName(String sortName) {
        this.sortName = sortName;
    }
}
