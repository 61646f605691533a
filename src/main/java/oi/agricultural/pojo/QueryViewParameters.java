/*
 * Holds the values of one query record as plain mutable fields, each with a getter and a setter,
 * so other code can fill one object and read it back. Every text field starts as the empty string,
 * so a getter returns "" rather than null until its setter runs; a setter stores what it is given,
 * null included. The four media lists are JSONArray references that start null and are handed out
 * and stored as the same objects. No setter checks or converts its value, so counts, dates and ids
 * stay as the text they were set with.
 */
package oi.agricultural.pojo;

import org.json.JSONArray;

public class QueryViewParameters {

    /**
     * Each String field starts as "" so a newly built object can be read field by field without
     * null checks; this holds only while its setter has not been given null.
     */
    private String id = "";
    private String docketNo = "";
    private String userId = "";
    private String title = "";
    private String description = "";
    private String textDescription = "";
    private String status = "";
    private String queryType = "";
    private String category = "";
    private String cropCategory = "";
    /**
     * Kept as text exactly as set; nothing here parses it or enforces a date format, so sorting or
     * comparing by date needs the caller to parse it first.
     */
    private String postedDate = "";
    private String userName = "";
    private String mobile = "";
    private String email = "";
    /**
     * Unlike the String fields, these four have no initial value and stay null until their setter
     * is called, so a reader must check for null before calling length() or get() on them.
     */
    private JSONArray imageArray;
    private JSONArray videoArray;
    private JSONArray audioArray;
    private JSONArray documentArray;
    /**
     * Counts are held as String, so "0" and "" are different values here, and any arithmetic needs
     * the caller to parse them first.
     */
    private String commentCount = "";
    private String replyCount = "";
    private String fieldVisitStatus = "";
    private String researchStatus = "";
    private String statusChange = "";
    private String shareUrl = "";
    private String solution = "";
    private String createdBy = "";
    private String updatedBy = "";
    /**
     * Like postedDate, this is free text set by the caller; nothing here updates it when another
     * setter runs.
     */
    private String updatedDate = "";
    private String address = "";
    private String registrationId = "";
    /**
     * Each crop detail is kept as a name and an id in separate fields with independent setters, so
     * nothing keeps a name and its id in step when only one of them is set.
     */
    private String cropType = "";
    private String cropTypeId = "";
    private String cropName = "";
    private String cropNameId = "";
    private String cropVarietyName = "";
    private String cropVarietyId = "";
    /**
     * Area, its unit and the plant count are separate strings; the unit is not attached to the
     * area, so a reader pairs affectedArea with affectedUnit itself.
     */
    private String affectedArea = "";
    private String affectedUnit = "";
    private String plantCount = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDocketNo() {
        return docketNo;
    }

    public void setDocketNo(String docketNo) {
        this.docketNo = docketNo;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public String getTextDescription() {
        return textDescription;
    }

    public void setTextDescription(String textDescription) {
        this.textDescription = textDescription;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getQuerytype() {
        return queryType;
    }

    public void setQueryType(String queryType) {
        this.queryType = queryType;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCropCategory() {
        return cropCategory;
    }

    public void setCropCategory(String cropCategory) {
        this.cropCategory = cropCategory;
    }

    public String getPostedDate() {
        return postedDate;
    }

    public void setPostedDate(String postedDate) {
        this.postedDate = postedDate;
    }

    public String getUserName() {
        return userName;
    }

    public void setuserName(String userName) {
        this.userName = userName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Returns the held reference itself, so adding to the returned array changes the array this
     * object holds; the same is true of the other three media getters.
     */
    public JSONArray getImageArray() {
        return imageArray;
    }

    /**
     * Stores the given array by reference, so later changes made through the caller's reference
     * show up here too.
     */
    public void setImageArray(JSONArray imageArray) {
        this.imageArray = imageArray;
    }

    public JSONArray getVideoArray() {
        return videoArray;
    }

    public void setVideoArray(JSONArray videoArray) {
        this.videoArray = videoArray;
    }

    public JSONArray getAudioArray() {
        return audioArray;
    }

    public void setAudioArray(JSONArray audioArray) {
        this.audioArray = audioArray;
    }

    public JSONArray getDocumentArray() {
        return documentArray;
    }

    public void setDocumentArray(JSONArray documentArray) {
        this.documentArray = documentArray;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(String replyCount) {
        this.replyCount = replyCount;
    }

    public String getFieldVisitStatus() {
        return fieldVisitStatus;
    }

    public void setFieldVisitStatus(String fieldVisitStatus) {
        this.fieldVisitStatus = fieldVisitStatus;
    }

    public String getResearchStatus() {
        return researchStatus;
    }

    public void setResearchStatus(String researchStatus) {
        this.researchStatus = researchStatus;
    }

    public String getStatusChange() {
        return statusChange;
    }

    public void setStatusChange(String statusChange) {
        this.statusChange = statusChange;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getSolution() {
        return solution;
    }

    public void setSolution(String solution) {
        this.solution = solution;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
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

    public String getCropVarietyName() {
        return cropVarietyName;
    }

    public void setCropVarietyName(String cropVarietyName) {
        this.cropVarietyName = cropVarietyName;
    }

    public String getCropVarietyId() {
        return cropVarietyId;
    }

    public void setCropVarietyId(String cropVarietyId) {
        this.cropVarietyId = cropVarietyId;
    }

    public String getAffectedArea() {
        return affectedArea;
    }

    public void setAffectedArea(String affectedArea) {
        this.affectedArea = affectedArea;
    }

    public String getAffectedUnit() {
        return affectedUnit;
    }

    public void setAffectedUnit(String affectedUnit) {
        this.affectedUnit = affectedUnit;
    }

    public String getPlantCount() {
        return plantCount;
    }

    public void setPlantCount(String plantCount) {
        this.plantCount = plantCount;
    }
}
