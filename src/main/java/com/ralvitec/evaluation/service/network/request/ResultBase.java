/*
 * Base for result objects holding an error, a message and one generic value F, with setters
 * returning N for chaining.
 */
package com.ralvitec.evaluation.service.network.request;

public abstract class ResultBase<F,N extends ResultBase> {
    private Exception mError;
    private String message;
    private F value;


    public N setError(Exception  mError){
        this.mError=mError;
        return (N)this;
    }

    public N setValue(F value){
        this.value=value;
        return (N)this;
    }

    public F getValue(){
        return value;
    }

    public Exception getError(){
        return mError;
    }

    public String getMessage(){
        return message;
    }
}
