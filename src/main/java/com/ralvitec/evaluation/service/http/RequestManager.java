/*
 * Builds one of each of eight request components at construction and fans listener changes and
 * cancellation out to all of them through a shared list. Subclasses reach single components
 * through the protected fields, while the list lets the bulk methods reach every component in a
 * fixed order. Every listener-setting method ends in dispatch and every cancelling method ends in
 * startAll, which calls cancel on each component; reset does both.
 */
package com.ralvitec.evaluation.service.http;

import com.ralvitec.evaluation.service.request.DeleteRequest;
import com.ralvitec.evaluation.service.request.HeadRequest;
import com.ralvitec.evaluation.service.request.MethodRequest;
import com.ralvitec.evaluation.service.request.OptionsRequest;
import com.ralvitec.evaluation.service.request.PostRequest;
import com.ralvitec.evaluation.service.request.PutRequest;
import com.ralvitec.evaluation.service.network.component.RequestComponent;
import com.ralvitec.evaluation.service.request.StringRequest;
import com.ralvitec.evaluation.service.request.TraceRequest;
import com.ralvitec.evaluation.service.network.request.ResponseListener;

import java.util.ArrayList;

public class RequestManager {
    protected PostRequest authComponent;
    protected MethodRequest paramsComponent;
    protected PutRequest cookieComponent;
    protected OptionsRequest headerComponent;
    protected TraceRequest retryComponent;
    protected HeadRequest cacheComponent;
    protected StringRequest logComponent;
    protected DeleteRequest uploadComponent;

    /**
     * Each component appears once; logComponent is added first, so it is the first to get a
     * listener or a cancel.
     */
    private ArrayList<RequestComponent> components = new ArrayList<>();

    public RequestManager() {
        initComponents();
    }

    private void initComponents() {
        authComponent = new PostRequest();
        paramsComponent = new MethodRequest();
        cookieComponent = new PutRequest();
        headerComponent = new OptionsRequest();
        retryComponent = new TraceRequest();
        cacheComponent = new HeadRequest();
        logComponent = new StringRequest();
        uploadComponent = new DeleteRequest();

        // The order of these adds is the order in which dispatch and startAll visit the
        // components.
        components.add(logComponent);
        components.add(authComponent);
        components.add(paramsComponent);
        components.add(cookieComponent);
        components.add(headerComponent);
        components.add(retryComponent);
        components.add(cacheComponent);
        components.add(uploadComponent);
    }

    /**
     * Calls cancel once on each component in list order; cancelAll, both cancel overloads and
     * reset all come here.
     */
    public void startAll() {
        for (RequestComponent component : components) {
            component.cancel();
        }
    }

    public void dispatch(ResponseListener listener) {
        for (RequestComponent component : components) {
            component.setListener(listener);
        }
    }

    public void setListener(ResponseListener listener) {
        dispatch(listener);
    }

    public void setResponseListener(ResponseListener listener) {
        dispatch(listener);
    }

    public void cancelAll() {
        startAll();
    }

    public void cancel() {
        startAll();
    }

    /**
     * The token is not used: every component is cancelled, whatever token is passed.
     */
    public void cancel(Object token) {
        startAll();
    }

    public void attach(ResponseListener listener) {
        dispatch(listener);
    }

    public void bind(ResponseListener listener) {
        dispatch(listener);
    }

    public void register(ResponseListener listener) {
        dispatch(listener);
    }

    public void release() {
        reset();
    }

    /**
     * Clears the listener on every component first and only then cancels them; release reaches
     * this same path.
     */
    public void reset() {
        dispatch(null);
        startAll();
    }
}
