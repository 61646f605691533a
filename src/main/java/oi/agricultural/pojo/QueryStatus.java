/*
 * Pairs a docket number string with a status label, plus optional comment and reply counts.
 * AddQueryStatus fills the first slot with a status code such as "1" for "Open".
 */
package oi.agricultural.pojo;

public class QueryStatus {
    private String queryStatusValue;
    private String docketNumber;
    private String commentCount;
    private String replyCount;

    /**
     * Leaves commentCount and replyCount null. Note the argument order: docket number first,
     * status value second.
     */
    public QueryStatus(String docketNumber,String queryStatusValue){
        this.docketNumber=docketNumber;
        this.queryStatusValue=queryStatusValue;
    }

    /**
     * Sets all four fields. The counts are strings and are not checked to be numeric.
     */
    public QueryStatus(String docketNumber,String queryStatusValue, String commentCount, String replyCount){
        this.docketNumber=docketNumber;
        this.queryStatusValue=queryStatusValue;
        this.commentCount=commentCount;
        this.replyCount=replyCount;
    }

    public String getDocketNumber() {
        return docketNumber;
    }

    public void setDocketNumber(String docketNumber) {
        this.docketNumber = docketNumber;
    }

    public String getQueryStatusValue() {
        return queryStatusValue;
    }

    public void setQueryStatusValue(String queryStatusValue) {
        this.queryStatusValue = queryStatusValue;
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
}
