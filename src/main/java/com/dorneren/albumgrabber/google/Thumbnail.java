package com.dorneren.albumgrabber.google;

import com.dorneren.albumgrabber.util.NetUtil;

/**
 * One image search result: the full image, its thumbnail and the size shown under it.
 */
public class Thumbnail {
    
    private String fullImageUrl;
    private String thumbnailUrl;
    private String sizeDescription;
    /**
     * Null means not fetched yet. A failed fetch throws and leaves it null, so the next call tries
     * again.
     */
    private byte[] fullImageBytes = null;
    
    public Thumbnail(String fullImageUrl, String thumbnailUrl, String sizeDescription) {
        this.fullImageUrl = fullImageUrl;
        this.thumbnailUrl = thumbnailUrl;
        this.sizeDescription = sizeDescription;
    }
    
    public String getFullImageUrl() { return fullImageUrl; }
    public String getThumbnailUrl() { return thumbnailUrl; }
    public String getSizeDescription() { return sizeDescription; }
    
    /**
     * Fetched on the first call, then kept.
     */
    public byte[] getFullImageBytes() throws Exception {
        if (fullImageBytes == null) {
            fullImageBytes = NetUtil.getImageBytes(fullImageUrl);
        }
        return fullImageBytes;
    }
    
}
