/*
 * Holds two mutable counters and a token request address. The address is built once, when the
 * class loads, from UrlConfig.getBaseUrl() and AppConfig.userId, so later changes to userId do not
 * reach it.
 */
package com.ralvitec.evaluation.common.storage;

import com.ralvitec.evaluation.service.config.UrlConfig;

public class TokenConfig {

    public static int state = 1;

    public static int count = 0;
    /**
     * 获取token的接口地址（在应用的服务器地址下）
     */
    public static final String tokenUrl = UrlConfig.getBaseUrl() + "/service/get_token_api.php?userid=" + AppConfig.userId + "&name=huibao";

}
