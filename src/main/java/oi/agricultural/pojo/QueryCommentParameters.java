/*
 * Describes one comment on a query: its identifiers, author, text, reply and visibility flags,
 * rating, timestamps, feedback and attached media. No constructor exists, so every field starts
 * null and is filled one setter at a time, and getters return exactly what was set. Several
 * accessor names differ from their fields, such as those for the docket number, comment id, query
 * owner and updated date.
 */
package oi.agricultural.pojo;

import org.json.JSONArray;

public class QueryCommentParameters {

    private String fieldVisitComment;
    private String docketNo;
    private String id;
    private String userId;
    private String commentAuthor;
    private String parentCommentId;
    private String comment;
    /**
     * Flags such as isReply, visibleToUser and replyAccepted are kept as strings, so callers
     * compare text values; nothing here converts or validates them.
     */
    private String isReply;
    private String visibleToUser;
    private String userRating;
    private String createdDate;
    private String updatedDate;
    private String replyAccepted;
    private String userFeedback;
    /**
     * This is a boxed Boolean, so it stays null until set, and unboxing getViewEnabled() into a
     * boolean before setViewEnabled is called throws NullPointerException.
     */
    private Boolean viewEnabled;

    /**
     * Reached through getQueryOwner and setQueryOwner despite the underscore name.
     */
    private String query_owner;


    /**
     * The four media arrays are stored and returned as the same JSONArray references. Changes a
     * caller makes to an array after setting it, or to one it got back, therefore show up in this
     * object.
     */
    private JSONArray imageArray;
    private JSONArray videoArray;
    private JSONArray audioArray;
    private JSONArray documentArray;


    public String getFieldVisitComment() {
        return fieldVisitComment;
    }

    public void setFieldVisitComment(String fieldVisitComment) {
        this.fieldVisitComment = fieldVisitComment;
    }

    /**
     * Reads docketNo, which the setter below writes.
     */
    public String getDocketNumber() {
        return docketNo;
    }

    public void setDocketNumber(String addedBy) {
        this.docketNo = addedBy;
    }

    /**
     * The comment id lives in the field id.
     */
    public String getCommentId() {
        return id;
    }

    public void setCommentId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCommentAuthor() {
        return commentAuthor;
    }

    public void setCommentAuthor(String commentAuthor) {
        this.commentAuthor = commentAuthor;
    }

    public String getParentCommentId() {
        return parentCommentId;
    }

    public void setParentCommentId(String parentCommentId) {
        this.parentCommentId = parentCommentId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getIsReply() {
        return isReply;
    }

    public void setIsReply(String isReply) {
        this.isReply = isReply;
    }

    public String getVisibleToUser() {
        return visibleToUser;
    }

    public void setVisibleToUser(String visibleToUser) {
        this.visibleToUser = visibleToUser;
    }

    public String getUserRating() {
        return userRating;
    }

    public void setUserRating(String userRating) {
        this.userRating = userRating;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    /**
     * The getter and setter use the "UpdatedData" spelling but read and write updatedDate.
     */
    public String getUpdatedData() {
        return updatedDate;
    }

    public void setUpdatedData(String createdDate) {
        this.updatedDate = createdDate;
    }

    public String getReplyAccepted() {
        return replyAccepted;
    }

    public void setReplyAccepted(String replyAccepted) {
        this.replyAccepted = replyAccepted;
    }

    public String getUserFeedback() {
        return userFeedback;
    }

    public void setUserFeedback(String userFeedback) {
        this.userFeedback = userFeedback;
    }

    public Boolean getViewEnabled() {
        return viewEnabled;
    }

    public void setViewEnabled(Boolean viewEnabled) {
        this.viewEnabled = viewEnabled;
    }

    public String getQueryOwner() {
        return query_owner;
    }

    public void setQueryOwner(String query_owner) {
        this.query_owner = query_owner;
    }

    public JSONArray getImageArray() {
        return imageArray;
    }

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

}
