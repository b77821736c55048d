/*
 * Result type used for download progress, adding priority, connect and read timeouts and a
 * deadline. It treats the inherited value as an Integer code, so setValue and getValue go through
 * setCode and getCode.
 */
package com.ralvitec.evaluation.service.network.request;

public abstract class TimingConfig<N extends TimingConfig> extends ResultBase{
    private float priority;

    private  long connectTimeout;

    private long readTimeout;


    private long deadline;

    @Override
    public ResultBase setValue(Object value) {
        // A non-Integer value throws ClassCastException; null passes through as a null code.
        return setCode((Integer)value);
    }

    public N setPriority(float priority){
        this.priority=priority;
        return (N)this;
    }

    public N setConnectTimeout(long connectTimeout){
        this.connectTimeout=connectTimeout;
        return (N)this;
    }

    public N setCode(Integer code){
        return (N)super.setValue(code);
    }


    @Override
    public Object getValue() {
        return getCode();
    }
    public N setReadTimeout(long readTimeout){
        this.readTimeout=readTimeout;
        return (N)this;
    }

    public N setDeadline(long deadline){
        this.deadline=deadline;
        return (N)this;
    }

    public Integer getCode(){
        return (Integer) super.getValue();
    }

    public float getPriority(){
        return priority;
    }

}
