/*
 * Builds the absolute addresses of a web service's endpoints by joining one base address to fixed
 * path segments. The base comes from the system property oi.agricultural.baseUrl, with a built-in
 * default when the property is unset, and every constant is derived from it once, when the class
 * initializes.
 */
package oi.agricultural.webservice;

public class WebServiceConstants
{
    /**
     * Every member is static, so an instance holds no state.
     */
    public WebServiceConstants()
    {

    }

    private static String baseUrl = System.getProperty("oi.agricultural.baseUrl", "https://farm-service.example/");

    public static final String LOGIN_URL = baseUrl + "Home/login_officer_api";

    public static final String OTP_URL = baseUrl + "api/otp_change";

    public static final String FORGOTPASSWORD_URL = baseUrl + "Mobile_api/forgotpassword_webservice";

    public static final String CHANGEPASSWORD_URL = baseUrl + "api/change_password_webservice";

    public static final String EDIT_PROFILE_URL = baseUrl + "api/officer_edit_profile";

    public static final String DISEASE_CATEGORIES_URL = baseUrl + "croplist";

    public static final String DISEASE_SUBMIT_URL = baseUrl + "api/add_single_disease";

    public static final String EDIT_NATURAL_CALAMITY_URL = baseUrl + "api/update_calamity";

    public static final String QUERY_RAISING_URL = baseUrl + "api/add_query";

    /**
     * Segments keep the exact case they are written in, so "Api/" here and "api/" elsewhere reach
     * the server unchanged.
     */
    public static final String FIELD_VISIT_URL = baseUrl + "Api/add_officer_comment";

    public static final String FIR_URL = baseUrl + "Api/add_natural_calamity";

    public static final String NATURAL_CALAMITY_LIST_URL = baseUrl + "api/get_natural_calamity";

    public static final String QUERY_LIST_VIEW_URL = baseUrl + "api/mobile_query_details";

    public static final String SUPPLYDEMAND_CATEGORY_URL = baseUrl + "sdmcategories";

    public static final String SUPPLYDEMAND_LIST_URL = baseUrl + "sdmlist";

    public static final String DELETE_NOTIFICATION_URL = baseUrl + "api/remove_notification";

    public static final String ADD_SUPPLY_CATEGORY = baseUrl + "addsupply";
    public static final String ADD_DEMAND_CATEGORY = baseUrl + "adddemand";
    public static final String ADD_MANPOWER_CATEGORY = baseUrl + "add_manpower";
    public static final String QUERY_FEEDBACK_SUBMIT_URL = baseUrl + "api/add_feedback_api";

    public static final String QUERY_COMMENT_ADD_URL = baseUrl + "api/add_comment_api";

    public static final String WEATHER_URL = baseUrl + "api/get_weather_api";

    public static final String QUERY_COMMENT_LIST_URL = baseUrl + "api/get_comments_api";

    public static final String NOTIFICATION_LIST_URL = baseUrl + "api/get_notification_api";

    public static final String LOCAL_BODY_URL = baseUrl + "api/get_localbody_details";

    public static final String KRISHIBHAVAN_URL = baseUrl + "api/get_krishibhavan_details";

    public static final String MARKET_TRENDS_LIST_URL = baseUrl + "api/get_market_rate";
    public static final String NEWS_AND_EVENTS_URL = baseUrl + "api/get_news_events";
    public static final String NOTIFICATION_DETAILS_URL = baseUrl + "api/get_notification_type_details";

    public static final String CROP_CATEGORIES_URL = baseUrl + "api/get_help_videos";
    public static final String CROP_PROTECTION_CATEGORIES_URL = baseUrl + "api/get_crop_protection";
    public static final String UNREGISTER_GCM_URL = baseUrl + "api/gcm_unregister_api";

    public static final String FAQ_URL = baseUrl + "api/mobile_faq_details";

    public static final String DELETE_URL = baseUrl + "api/change_status";

    public static final String ADD_RATING_URL = baseUrl + "api/add_sdm_feedback_api";

    public static final String RATING_LIST_URL = baseUrl + "api/sdm_feedback_list";

    public static final String GENERAL_NOTIFICATIONS_LISTING = baseUrl + "api/get_general_notification";
    public static final String ADD_SALES_DETAILS = baseUrl + "add_salesdetails";
    /**
     * Like every constant above, this depends only on the base and its own segment.
     */
    public static final String EDIT_SUPPLY_DEMAND_CATEGORY = baseUrl + "editsupply";
}
