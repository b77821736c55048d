/*
 * Server result carrying a code, decoded data, the request tag, a cached flag, raw body text, a
 * display message and a request id, each set through chained setters. The inherited value slot is
 * used as the Integer code: setValue and getValue both route through setCode and getCode.
 */
package com.ralvitec.evaluation.service.network.request;

/**
 * <strong>后台返回值</strong>
 */
public abstract class Response2<R, N extends Response2> extends ResultBase<Object, N> {
    /**
     * 服务器返回的数据库实体(或其他数据)
     */
    private R data;

    /**
     * 返回请求发送时设置的tag
     */
    private Object tag;

    /**
     * 是否从缓存中获取的数据
     */
    private boolean cached;

    private String body;

    /**
     * 界面提示消息
     */
    private String message2;

    /**
     * 请求的唯一标识
     */
    private String requestId;

    @Override
    public N setValue(Object value) {
        // A value that is not an Integer throws ClassCastException here.
        return setCode((Integer)value);
    }

    public N setCode(Integer code){
        return super.setValue(code);
    }

    public N setBody(String body){
        this.body=body;
        return (N)this;
    }

    public N setCached(boolean cached){
        this.cached=cached;
        return (N)this;
    }
    @Override
    public Object getValue() {
        return getCode();
    }


    public N setData(R data){
        this.data=data;
        return (N)this;
    }

    /**
     * Writes message2, read by getMessage2; the inherited getMessage reads a separate field not
     * set here.
     */
    public N setMessage(String message){
        this.message2=message;
        return (N)this;
    }

    public N setTag(Object tag){
        this.tag=tag;
        return (N)this;
    }


    public N setRequestId(String requestId){
        this.requestId=requestId;
        return (N)this;
    }


    public Integer getCode(){
        return (Integer) super.getValue();
    }

    public R getData(){
        return data;
    }

    public Object getTag(){
        return tag;
    }

    public String getBody(){
        return body;
    }


    public String getMessage2(){
        return message2;
    }

    public String getRequestId(){
        return requestId;
    }

    public abstract int getKind();
}
