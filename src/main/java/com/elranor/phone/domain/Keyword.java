/*
 * Wraps one hot search word as a serializable bean; keyword stays null until set.
 */
package com.elranor.phone.domain;

import java.io.Serializable;

/**
 * 
 * 搜索热词
 *
 */
public class Keyword implements Serializable{
    /**serial */
    private static final long serialVersionUID = 1L;
    /**热词 */
    private String keyword;

    public String getKeyword() {
        return keyword;
    }
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
