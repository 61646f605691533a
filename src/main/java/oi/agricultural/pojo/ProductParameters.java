/*
 * Holds one product listing: text fields for seller, crop, pricing, availability, location, rating
 * and feedback values, plus four JSON arrays for images, audio, video and documents. The string
 * fields start empty while the arrays start null, so a reader of an unset array gets null, not an
 * empty array. A two-argument constructor presets the category and title; everything else comes
 * through setters that store their argument unchanged.
 */
package oi.agricultural.pojo;

import org.json.JSONArray;

public class ProductParameters {

    private String address = "";
    /**
     * audioArray, documentArray, imageArray and videoArray have no default, so their getters
     * return null until set; callers must check before calling length() on them.
     */
    private JSONArray audioArray;
    /**
     * availableFrom and availableTo are plain text; no date format or order is checked.
     */
    private String availableFrom = "";
    private String availableTo = "";
    private String averageRating = "";
    private String categoryId = "";
    private String cropName = "";
    /**
     * Crop fields come in name and id pairs, cropName with cropNameId, cropType with cropTypeId,
     * cropVariety with cropVarietyId; each half is set on its own and never updates its partner.
     */
    private String cropNameId = "";
    private String cropType = "";
    private String cropTypeId = "";
    private String cropVariety = "";
    private String cropVarietyId = "";
    private String description = "";
    private String district = "";
    /**
     * districtid and district are separate fields; setting one never fills the other.
     */
    private String districtid = "";
    private JSONArray documentArray;
    private String farmer_regid = "";
    private String feedbackCount = "";
    private JSONArray imageArray;
    /**
     * image_url is a single string held apart from imageArray; neither is derived from the other.
     */
    private String image_url = "";
    private String landline = "";
    private String location = "";
    /**
     * maxPrice, minPrice and price are three independent strings; none is computed from the others
     * and no ordering between them is checked, so a listing with only price set has "" for both
     * bounds.
     */
    private String maxPrice = "";
    private String minPrice = "";
    private String mobile = "";
    private String posted_date = "";
    private String price = "";
    private String productCategory = "";
    /**
     * quantity is text separate from unit, so an amount needs both to be read.
     */
    private String quantity = "";
    /**
     * Counts and ratings are text; an unset value is "", which Integer.parseInt rejects, so
     * numeric use needs a check first.
     */
    private String ratedUserCount = "";
    private String ratingDate = "";
    /**
     * sellerMobile is a field of its own, next to mobile and landline; setting one leaves the
     * others untouched.
     */
    private String sellerMobile = "";
    private String shareUrl = "";
    /**
     * One string for these details, with no structure imposed here.
     */
    private String shgDetails = "";
    private String title = "";
    private String type = "";
    private String unit = "";
    private String userFeedback = "";
    private String userId = "";
    private String userName = "";
    private String userRating = "";
    private JSONArray videoArray;

    /**
     * Leaves every string as "" and every array null.
     */
    public ProductParameters() {
    }

    /**
     * Presets only productCategory and title; for example new ProductParameters("Seeds", "Paddy")
     * leaves price, mobile and the rest empty and all four arrays null.
     */
    public ProductParameters(String productCategory, String title) {
        this.productCategory = productCategory;
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public JSONArray getAudioArray() {
        return audioArray;
    }

    /**
     * The array is stored by reference, so later changes the caller makes to it show through
     * getAudioArray; the same holds for the other three arrays.
     */
    public void setAudioArray(JSONArray audioArray) {
        this.audioArray = audioArray;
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

    public String getCropName() {
        return cropName;
    }

    public void setCropName(String cropName) {
        this.cropName = cropName;
    }

    public String getCropNameId() {
        return cropNameId;
    }

    public void setCropNameId(String cropNameId) {
        this.cropNameId = cropNameId;
    }

    public String getCropType() {
        return cropType;
    }

    public void setCropType(String cropType) {
        this.cropType = cropType;
    }

    public String getCropTypeId() {
        return cropTypeId;
    }

    public void setCropTypeId(String cropTypeId) {
        this.cropTypeId = cropTypeId;
    }

    public String getCropVariety() {
        return cropVariety;
    }

    public void setCropVariety(String cropVariety) {
        this.cropVariety = cropVariety;
    }

    public String getCropVarietyId() {
        return cropVarietyId;
    }

    public void setCropVarietyId(String cropVarietyId) {
        this.cropVarietyId = cropVarietyId;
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

    public String getDistrictid() {
        return districtid;
    }

    public void setDistrictid(String districtid) {
        this.districtid = districtid;
    }

    public JSONArray getDocumentArray() {
        return documentArray;
    }

    public void setDocumentArray(JSONArray documentArray) {
        this.documentArray = documentArray;
    }

    public String getFarmer_regid() {
        return farmer_regid;
    }

    public void setFarmer_regid(String farmer_regid) {
        this.farmer_regid = farmer_regid;
    }

    public String getFeedbackCount() {
        return feedbackCount;
    }

    public void setFeedbackCount(String feedbackCount) {
        this.feedbackCount = feedbackCount;
    }

    public JSONArray getImageArray() {
        return imageArray;
    }

    public void setImageArray(JSONArray imageArray) {
        this.imageArray = imageArray;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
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

    public String getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(String maxPrice) {
        this.maxPrice = maxPrice;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getProductCategory() {
        return productCategory;
    }

    public void setProductCategory(String productCategory) {
        this.productCategory = productCategory;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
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

    public void setSellerMobile(String sellerMobile) {
        this.sellerMobile = sellerMobile;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShgDetails() {
        return shgDetails;
    }

    public void setShgDetails(String shgDetails) {
        this.shgDetails = shgDetails;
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

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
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
     * Spelled setuserName with a lowercase u, unlike getUserName; callers must use this exact
     * name.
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

    public JSONArray getVideoArray() {
        return videoArray;
    }

    public void setVideoArray(JSONArray videoArray) {
        this.videoArray = videoArray;
    }
}
