/* Placeholder so the tree compiles; the area that owns it replaces it. */
package com.elranor.phone.domain;

public class PushPauseDto {
    private int status; private String hour;
    public int getStatus() { return status; } public void setStatus(int v) { status = v; }
    public String getHour() { return hour; } public void setHour(String v) { hour = v; }
}
