/*
 * Holds everything for one supply listing as strings, from the poster's identity through farmer
 * details, pricing, availability, quantity, crop choice and an image path. Fields are set one at a
 * time and read back unchanged; each starts as an empty string, so a missing value reads as ""
 * unless null was set explicitly.
 */
package oi.agricultural.pojo;

public class OfflineSupplyParameters {

    /**
     * Record id, separate from userId; nothing here assigns or checks it.
     */
    private String id = "";
    /**
     * userId, check_value and imeiNumber carry the same three values Login posts as user_id,
     * check_value and imei_number for a password change.
     */
    private String userId = "";
    private String check_value = "";
    private String imeiNumber = "";
    private String category = "";
    /**
     * Only the district id is held, with no district name beside it.
     */
    private String districtId = "";
    private String title = "";
    private String description = "";
    private String location = "";
    /**
     * Farmer name, address, mobile and registration number are separate strings; none is validated
     * or required.
     */
    private String farmerName = "";
    private String farmerAddress = "";
    private String farmerMobile = "";
    private String farmerRegistrationNo = "";
    /**
     * Kept as a single string, whatever structure the details have.
     */
    private String shg_details = "";
    /**
     * min_price and max_price are independent text; no check keeps min_price at or below
     * max_price, so a caller comparing them must parse both.
     */
    private String min_price = "";
    private String max_price = "";
    /**
     * avail_from and avail_to are stored as given, with no date format or order checked.
     */
    private String avail_from = "";
    private String avail_to = "";
    private String unit = "";
    /**
     * quantity and unit are set separately, so a reader needs both to interpret an amount.
     */
    private String quantity = "";
    /**
     * Each crop choice is an id and label pair, cropTypeId with cropType, cropId with cropName,
     * cropVarietyId with cropVariety; setting one half never updates the other.
     */
    private String cropTypeId = "";
    private String cropType = "";
    private String cropId = "";
    private String cropName = "";
    private String cropVarietyId = "";
    private String cropVariety = "";
    /**
     * Only the path text is kept; nothing here checks that a file exists there.
     */
    private String imagefilePath = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCheck_value() {
        return check_value;
    }

    public void setCheck_value(String check_value) {
        this.check_value = check_value;
    }

    public String getImeiNumber() {
        return imeiNumber;
    }

    public void setImeiNumber(String imeiNumber) {
        this.imeiNumber = imeiNumber;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDistrictId() {
        return districtId;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getFarmerName() {
        return farmerName;
    }

    public void setFarmerName(String farmerName) {
        this.farmerName = farmerName;
    }

    public String getFarmerAddress() {
        return farmerAddress;
    }

    public void setFarmerAddress(String farmerAddress) {
        this.farmerAddress = farmerAddress;
    }

    public String getFarmerMobile() {
        return farmerMobile;
    }

    public void setFarmerMobile(String farmerMobile) {
        this.farmerMobile = farmerMobile;
    }

    public String getFarmerRegistrationNo() {
        return farmerRegistrationNo;
    }

    public void setFarmerRegistrationNo(String farmerRegistrationNo) {
        this.farmerRegistrationNo = farmerRegistrationNo;
    }

    public String getShg_details() {
        return shg_details;
    }

    public void setShg_details(String shg_details) {
        this.shg_details = shg_details;
    }

    public String getMin_price() {
        return min_price;
    }

    public void setMin_price(String min_price) {
        this.min_price = min_price;
    }

    public String getMax_price() {
        return max_price;
    }

    public void setMax_price(String max_price) {
        this.max_price = max_price;
    }

    public String getAvail_from() {
        return avail_from;
    }

    public void setAvail_from(String avail_from) {
        this.avail_from = avail_from;
    }

    public String getAvail_to() {
        return avail_to;
    }

    public void setAvail_to(String avail_to) {
        this.avail_to = avail_to;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getCropTypeId() {
        return cropTypeId;
    }

    public void setCropTypeId(String cropTypeId) {
        this.cropTypeId = cropTypeId;
    }

    public String getCropType() {
        return cropType;
    }

    public void setCropType(String cropType) {
        this.cropType = cropType;
    }

    public String getCropId() {
        return cropId;
    }

    public void setCropId(String cropId) {
        this.cropId = cropId;
    }

    public String getCropName() {
        return cropName;
    }

    public void setCropName(String cropName) {
        this.cropName = cropName;
    }

    public String getCropVarietyId() {
        return cropVarietyId;
    }

    public void setCropVarietyId(String cropVarietyId) {
        this.cropVarietyId = cropVarietyId;
    }

    public String getCropVariety() {
        return cropVariety;
    }

    public void setCropVariety(String cropVariety) {
        this.cropVariety = cropVariety;
    }

    public String getImagefilePath() {
        return imagefilePath;
    }

    public void setImagefilePath(String imagefilePath) {
        this.imagefilePath = imagefilePath;
    }
}
