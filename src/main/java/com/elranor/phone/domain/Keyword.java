/* Placeholder so the tree compiles; the area that owns it replaces it. */
package com.elranor.phone.domain;

public class Keyword {
    private String keyword;
    public String getKeyword() { return keyword; } public void setKeyword(String v) { keyword = v; }
}
