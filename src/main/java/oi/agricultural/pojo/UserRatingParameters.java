/*
 * Holds one rating entry as mutable String fields that each start as "", so readers get "" rather
 * than null until a setter runs.
 */
package oi.agricultural.pojo;

public class UserRatingParameters {

    private String type = "";
    private String id = "";
    private String userId = "";
    private String userName = "";
    private String comment = "";
    /**
     * Kept as text, so "4" and "4.0" are different values; no range check or parsing happens here,
     * and comparing ratings numerically needs the caller to parse them.
     */
    private String rating = "";
    private String ratingDate = "";

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getRatingDate() {
        return ratingDate;
    }

    public void setRatingDate(String ratingDate) {
        this.ratingDate = ratingDate;
    }
}
