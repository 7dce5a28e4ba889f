/* Placeholder so the tree compiles; the area that owns it replaces it. */
package com.elranor.phone.domain;

public class UserOrderVo {
    private String id, contentId, name, orderStatus, downStatus;
    public String getId() { return id; } public void setId(String v) { id = v; }
    public String getContentId() { return contentId; } public void setContentId(String v) { contentId = v; }
    public String getName() { return name; } public void setName(String v) { name = v; }
    public String getOrderStatus() { return orderStatus; } public void setOrderStatus(String v) { orderStatus = v; }
    public String getDownStatus() { return downStatus; } public void setDownStatus(String v) { downStatus = v; }
}
