/*
 * Supplies two fixed catalogues of query statuses as QueryStatus pairs of a numeric code string
 * and a label, with the code placed in the QueryStatus docketNumber slot. Each method builds a new
 * list on every call, so a caller may add, remove or reorder entries without affecting later
 * calls.
 */
package oi.agricultural.pojo;

import java.util.ArrayList;

public class AddQueryStatus {

    /**
     * Has thirteen entries, including code 4 "Delete" and 15 "No Status Change" but not 12 or 13.
     * The codes are strings and skip values, so look entries up by code, not by index.
     */
    public static ArrayList<QueryStatus> getQueryStatus(){
        ArrayList<QueryStatus> list = new ArrayList<>();
        list.add(new QueryStatus("1","Open"));
        list.add(new QueryStatus("2","In Progress"));
        list.add(new QueryStatus("3","Rejected"));
        list.add(new QueryStatus("4","Delete"));
        list.add(new QueryStatus("5","Call Back"));
        list.add(new QueryStatus("6","Field Visit"));
        list.add(new QueryStatus("7","Research"));
        list.add(new QueryStatus("8","Answered"));
        list.add(new QueryStatus("9","Closed"));
        list.add(new QueryStatus("10","Field Visit Completed"));
        list.add(new QueryStatus("11","Research Completed"));
        list.add(new QueryStatus("14","Call Attended"));
        list.add(new QueryStatus("15","No Status Change"));

        return list;
    }

    /**
     * Differs from getQueryStatus by adding the escalation codes 12 and 13 and dropping 4 and 15,
     * which also leaves thirteen entries.
     */
    public static ArrayList<QueryStatus> getQueryStatusList(){
        ArrayList<QueryStatus> list = new ArrayList<>();
        list.add(new QueryStatus("1","Open"));
        list.add(new QueryStatus("2","In Progress"));
        list.add(new QueryStatus("3","Rejected"));
        list.add(new QueryStatus("5","Call Back"));
        list.add(new QueryStatus("6","Field Visit"));
        list.add(new QueryStatus("7","Research"));
        list.add(new QueryStatus("8","Answered"));
        list.add(new QueryStatus("9","Closed"));
        list.add(new QueryStatus("10","Field Visit Completed"));
        list.add(new QueryStatus("11","Research Completed"));
        list.add(new QueryStatus("12","Escalate to Expert Pannel"));
        list.add(new QueryStatus("13","Escalate to Officers"));
        list.add(new QueryStatus("14","Call Attended"));

        return list;
    }
}
