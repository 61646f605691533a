/*
 * Holds one help-video entry as plain strings, set and read one field at a time with no checks
 * between them. Every field starts as an empty string, so a getter returns "" for a value that was
 * never set.
 */
package oi.agricultural.pojo;

/**
 * Setters store exactly what they are given, so passing null makes the matching getter return null
 * instead of the empty default.
 */
public class HelpVideoParameters {

    private String categoryId = "";
    private String categoryLabel = "";
    private String categoryImage = "";
    private String parentId = "";
    private String videoLink = "";
    private String createdDate = "";
    private String description = "";

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryLabel() {
        return categoryLabel;
    }

    public void setCategoryLabel(String categoryLabel) {
        this.categoryLabel = categoryLabel;
    }

    public String getCategoryImage() {
        return categoryImage;
    }

    public void setCategoryImage(String categoryImage) {
        this.categoryImage = categoryImage;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getVideoLink() {
        return videoLink;
    }

    public void setVideoLink(String videoLink) {
        this.videoLink = videoLink;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
