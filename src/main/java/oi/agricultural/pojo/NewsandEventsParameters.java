/*
 * Holds one news or events entry: id, title, description, posted date and up to four image links,
 * all as strings set and read through getters and setters.
 */
package oi.agricultural.pojo;

public class NewsandEventsParameters {

    /**
     * The four image links start as empty strings, so an unset link reads back as "" rather than
     * null. By contrast, id, title, description and date start null.
     */
    private String image1="";
    private String image2="";
    private String image3="";
    private String image4="";
    private String id;
    private String title;
    private String description;
    private String date;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    /**
     * Exposed as the posted date but stored in the field date, with no parsing or format check.
     */
    public String getPostedDate() {
        return date;
    }

    public void setPostedDate(String date) {
        this.date = date;
    }

    public String getImage1Link() {
        return image1;
    }

    public void setImage1Link(String image1) {
        this.image1 = image1;
    }

    public String getImage2Link() {
        return image2;
    }

    public void setImage2Link(String image2) {
        this.image2 = image2;
    }

    public String getImage3Link() {
        return image3;
    }

    public void setImage3Link(String image3) {
        this.image3 = image3;
    }

    public String getImage4Link() {
        return image4;
    }

    public void setImage4Link(String image4) {
        this.image4 = image4;
    }
}
