/*
 * Mirror of the first sample fragment: one button asks the host to switch back to fragment one,
 * passing itself along. The callback comes from the attaching context, which must implement
 * Callback or onAttach throws, and it replaces any callback given to newInstance; onDetach clears
 * it. The string argument is kept under "param1" and read in onCreate.
 */
package com.ralvitec.evaluation.general.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralvitec.evaluation.common.BaseFragment;
import com.ralvitec.evaluation.general.R;

/**
 * Fragment two
 */
public class SampleFragment2 extends BaseFragment{
    private Button goToFragment1Button;
    private String paramValue;

    /**
     * Saves the value under "param1" and sets the callback, which onAttach then overwrites with
     * the host context.
     */
    public static SampleFragment2 newInstance(Callback callback, String paramValue){
        SampleFragment2 fragment = new SampleFragment2();
        Bundle arguments = new Bundle();
        arguments.putString("param1", paramValue);
        fragment.setArguments(arguments);
        fragment.setCallback(callback);
        return fragment;
    }

    public interface Callback{
        void onGoToFragment1(BaseFragment self);
    }

    private Callback callback;

    public void setCallback(Callback callback){
        this.callback = callback;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without Callback makes attachment fail with a RuntimeException naming the
        // context.
        if(context instanceof Callback){
            callback = (Callback)context;
        }else{
            throw new RuntimeException(context.toString() + " must implement SampleFragment2.Callback");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments paramValue remains null.
        if(getArguments() != null){
            paramValue = getArguments().getString("param1");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sample_fragment2, container, false);
        goToFragment1Button = view.findViewById(R.id.btn_go_fragment1);

        goToFragment1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against clicks after onDetach has cleared the callback.
                if (callback != null){
                    callback.onGoToFragment1(SampleFragment2.this);
                }
            }
        });

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the host so no later click is passed to it.
        callback = null;
    }
}
