package com.ralvitec.evaluation.bean.babypadBean;

/**
 * Reply of the IM token request: {"token": "..."}.
 */
public class IMBean_b {
    private String token;

    public String getToken() {
        return token;
    }
}
