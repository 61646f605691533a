package oi.agricultural.adapters;

/**
 * One spinner row. OrisysDBController.getQueryStatus fills the same four slots with a queryStatus
 * row: docket number, status, comment count and reply count. Nothing reads the id.
 */
public class CategorySpinnerModel {

    private String categoryName;
    private String grandParentId;
    private String parentId;

    public CategorySpinnerModel(String id, String categoryName, String grandParentId, String parentId) {
        this.categoryName = categoryName;
        this.grandParentId = grandParentId;
        this.parentId = parentId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getGrandParentId() {
        return grandParentId;
    }

    public String getParentId() {
        return parentId;
    }
}
