/*
 * Request base holding a retry count and a value of type F, which requests use as their Integer
 * kind; setters chain.
 */
package com.ralvitec.evaluation.service.network.request;

public  abstract class RequestConfig <F,N extends  RequestConfig>{
    /**
     * 请求错误时，该请求允许的重试次数
     */
    private int retries;

    private F value;


    public N setRetries(int retries) {
        this.retries = retries;
        return (N)this;
    }
    public N setValue(F value){
        this.value=value;
        return (N)this;
    }

    public F getValue(){
        return value;
    }


}
