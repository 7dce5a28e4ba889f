/* Placeholder so the tree compiles; the area that owns it replaces it. */
package com.elranor.phone.domain;

import java.util.ArrayList;
import java.util.List;

public class VideoHeaderVo {
    private String userSystemId, name, md5, format; private long totalSize; private int chunkCount, chunkSize;
    private List<Integer> chunkIds = new ArrayList<Integer>();
    public String getUserSystemId() { return userSystemId; } public void setUserSystemId(String v) { userSystemId = v; }
    public void setName(String v) { name = v; } public void setMd5(String v) { md5 = v; } public void setFormat(String v) { format = v; }
    public long getTotalSize() { return totalSize; } public void setTotalSize(long v) { totalSize = v; }
    public int getChunkCount() { return chunkCount; } public void setChunkCount(int v) { chunkCount = v; }
    public void setChunkSize(int v) { chunkSize = v; }
    public List<Integer> getChunkIds() { return chunkIds; } public void setChunkIds(List<Integer> v) { chunkIds = v; }
}
