/*
 * Holds one picked file's storage path together with whether that item is currently marked as
 * selected.
 */
package oi.agricultural.interfaces;

public class CustomGallery {
    public String sdcardPath;
    public boolean isSeleted = false;
}
