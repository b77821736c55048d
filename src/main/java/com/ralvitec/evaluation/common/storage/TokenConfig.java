package com.ralvitec.evaluation.common.storage;

public class TokenConfig {

    public static int state = 1;

    public static int count = 0;
    /**
     * 获取token的接口地址
     */
    public static final String tokenUrl = "http://sys.tokenservice.example/service/get_token_api.php?userid=" + AppConfig.userId + "&name=huibao";

}
