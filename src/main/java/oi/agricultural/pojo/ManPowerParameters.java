/*
 * Holds one listing record as strings: contact details, availability window, location and
 * district, posting details, and the rating and feedback values tied both to the listing and to
 * the current user. Each field starts as an empty string and each setter stores its argument
 * unchanged, so a getter returns "" until set and null if null was set.
 */
package oi.agricultural.pojo;

public class ManPowerParameters {

    private String address = "";
    /**
     * availableFrom and availableTo are held as given; no format or order between them is checked
     * here.
     */
    private String availableFrom = "";
    private String availableTo = "";
    /**
     * Ratings and counts are text as well; a caller doing arithmetic must parse them, and an unset
     * value is "", which Integer.parseInt rejects with NumberFormatException.
     */
    private String averageRating = "";
    private String categoryId = "";
    private String description = "";
    private String district = "";
    private String feedbackCount = "";
    /**
     * A mobile number kept apart from mobile and landline; each of the three is set on its own.
     */
    private String labourMobile = "";
    private String landline = "";
    private String location = "";
    private String mobile = "";
    /**
     * The underscore in posted_date carries into its accessors, getPosted_date and setPosted_date.
     */
    private String posted_date = "";
    private String productCategory = "";
    private String ratedUserCount = "";
    private String ratingDate = "";
    /**
     * Stored as text only; nothing here checks that it is a valid URL.
     */
    private String shareUrl = "";
    private String title = "";
    private String type = "";
    /**
     * userFeedback and userRating sit beside the listing's averageRating and feedbackCount;
     * nothing here keeps them consistent, so updating one does not change the others.
     */
    private String userFeedback = "";
    private String userId = "";
    private String userName = "";
    private String userRating = "";

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAvailableFrom() {
        return availableFrom;
    }

    public void setAvailableFrom(String availableFrom) {
        this.availableFrom = availableFrom;
    }

    public String getAvailableTo() {
        return availableTo;
    }

    public void setAvailableTo(String availableTo) {
        this.availableTo = availableTo;
    }

    public String getAverageRating() {
        return averageRating;
    }

    public void setAverageRating(String averageRating) {
        this.averageRating = averageRating;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getFeedbackCount() {
        return feedbackCount;
    }

    public void setFeedbackCount(String feedbackCount) {
        this.feedbackCount = feedbackCount;
    }

    public String getLabourMobile() {
        return labourMobile;
    }

    public void setLabourMobile(String labourMobile) {
        this.labourMobile = labourMobile;
    }

    public String getLandline() {
        return landline;
    }

    public void setLandline(String landline) {
        this.landline = landline;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPosted_date() {
        return posted_date;
    }

    public void setPosted_date(String posted_date) {
        this.posted_date = posted_date;
    }

    public String getProductCategory() {
        return productCategory;
    }

    public void setProductCategory(String productCategory) {
        this.productCategory = productCategory;
    }

    public String getRatedUserCount() {
        return ratedUserCount;
    }

    public void setRatedUserCount(String ratedUserCount) {
        this.ratedUserCount = ratedUserCount;
    }

    public void setRatingDate(String ratingDate) {
        this.ratingDate = ratingDate;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserFeedback() {
        return userFeedback;
    }

    public void setUserFeedback(String userFeedback) {
        this.userFeedback = userFeedback;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * The setter is spelled setuserName with a lowercase u, unlike getUserName, and callers must
     * use that exact name.
     */
    public void setuserName(String userName) {
        this.userName = userName;
    }

    public String getUserRating() {
        return userRating;
    }

    public void setUserRating(String userRating) {
        this.userRating = userRating;
    }
}
