package org.devio.takephoto.model;

/** Stand-in for takephoto's TImage (not served here): an image file and its compressed copy. */
public class TImage {
    private final String originalPath;
    private String compressPath;

    public TImage(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    /** The compressed copy, or null when the original already fits the limits. */
    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    /** Where an image came from. */
    public enum FromType {
        OTHER
    }
}
