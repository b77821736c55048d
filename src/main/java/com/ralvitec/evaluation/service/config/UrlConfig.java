/*
 * Holds process-wide endpoint strings, each built by appending a fixed path to one of two hosts:
 * the backend base URL, or the static URL for the overlord path. Static initializers fill the
 * defaults, and configure rebuilds every derived URL from new hosts, so callers must read through
 * the getters after configure to see the new values. qcListUrl, qcDetailUrl and teacherRankUrl are
 * public "%s" templates that callers format themselves, and configure leaves them unchanged. All
 * state is mutable statics shared by every caller.
 */
package com.ralvitec.evaluation.service.config;

public class UrlConfig {

    /**
     * Public and overwritten by configure; debugMode below is not touched by any method here.
     */
    public static boolean testMode = true;

    public static boolean debugMode = false;

    private static String baseUrl = "https://backend.example";
    private static String staticUrl = "http://assets.example";

    /**
     * Static fields initialize in textual order, so baseUrl and staticUrl must stay declared above
     * these derived strings or they would be formatted with null.
     */
    private static String furionUrl = String.format("%s/ralvitec_furion", baseUrl);

    private static String larvaUrl = String.format("%s/ralvitec_larva", baseUrl);

    /**
     * larvaUrl2 and larvaUrl3 are built from the same format as larvaUrl, both here and in
     * configure, so all three getters return equal strings.
     */
    private static String larvaUrl2 = String.format("%s/ralvitec_larva", baseUrl);

    private static String larvaUrl3 = String.format("%s/ralvitec_larva", baseUrl);

    // 体育接口
    private static String sportUrl = String.format("%s/ralvitec_sport", baseUrl);

    // 案例中心接口
    private static String caseUrl = String.format("%s/case", baseUrl);

    // 质量监控列表
    public static String qcListUrl = "%s/view/qc/list?";

    private static String caseUrl2 = String.format("%s/case", baseUrl);

    // 质量监控详情
    public static String qcDetailUrl = "%s/view/qc/detail?";

    // meta 操作
    private static String metaUrl = String.format("%s/ralvitec_meta", baseUrl);

    // 领主
    private static String overlordUrl = String.format("%s/ralvitec/overlord",staticUrl);

    private static String cardUrl = String.format("%s/ralvitec_card", baseUrl);

    // APP URL
    private static String appUrl = String.format("%s/app", baseUrl);

    // 同心圆
    private static String circleUrl = String.format("%s/ralvitec_circle", baseUrl);
    // 名师榜
    public static String teacherRankUrl = "%s/api/v2/topic/teacher/rank";

    public static String getMetaUrl() {
        return metaUrl;
    }

    public static void configure(boolean testMode ,String baseUrl ,String staticUrl){
        UrlConfig.testMode = testMode;
        UrlConfig.baseUrl = baseUrl;
        UrlConfig.staticUrl = staticUrl;
        furionUrl = String.format("%s/ralvitec_furion", baseUrl);
        metaUrl = String.format("%s/ralvitec_meta", baseUrl);
        cardUrl = String.format("%s/ralvitec_card", baseUrl);
        appUrl = String.format("%s/app", baseUrl);
        // Only this URL is derived from staticUrl; every other one uses baseUrl.
        overlordUrl = String.format("%s/ralvitec/overlord", staticUrl);
        circleUrl = String.format("%s/ralvitec_circle", baseUrl);

        larvaUrl = String.format("%s/ralvitec_larva", baseUrl);
        larvaUrl2 = String.format("%s/ralvitec_larva", baseUrl);
        larvaUrl3 = String.format("%s/ralvitec_larva", baseUrl);
        sportUrl = String.format("%s/ralvitec_sport", baseUrl);
        caseUrl = String.format("%s/case", baseUrl);
        caseUrl2 = String.format("%s/case", baseUrl);
    }

    public static String getFurionUrl() {
        return furionUrl;
    }

    public static String getLarvaUrl() {
        return larvaUrl;
    }

    public static String getLarvaUrl2() {
        return larvaUrl2;
    }

    public static String getLarvaUrl3() {
        return larvaUrl3;
    }


    public static String getCircleUrl() {
        return circleUrl;
    }

    public static String getCardUrl() {
        return cardUrl;
    }

    public static String getAppUrl() {
        return appUrl;
    }

    public static String getSportUrl() {
        return sportUrl;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static String getCaseUrl() {
        return caseUrl;
    }

    public static String getCaseUrl2() {
        return caseUrl2;
    }

    /**
     * Returns the same circleUrl field as getCircleUrl.
     */
    public static String getCircleUrl2() {
        return circleUrl;
    }

}
