/*
 * Holds one notification row as strings: id, message text, date, reference id, type and read
 * status, each starting empty and returned exactly as last set.
 */
package oi.agricultural.pojo;

public class NotificationParameters {

    private String id = "";
    private String notification = "";
    private String date = "";
    private String referenceid = "";
    private String type = "";
    /**
     * readStatus, like type, is plain text; this class gives none of its values a meaning, so
     * callers decide how to compare them.
     */
    private String readStatus = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNotification() {
        return notification;
    }

    public void setNotification(String notification) {
        this.notification = notification;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getReferenceid() {
        return referenceid;
    }

    public void setReferenceid(String referenceid) {
        this.referenceid = referenceid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(String readStatus) {
        this.readStatus = readStatus;
    }
}
