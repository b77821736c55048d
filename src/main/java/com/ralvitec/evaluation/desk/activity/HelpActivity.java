/*
 * Shows the usage-help screen: onCreate sets the layout, then initViews sets the title and wires
 * the back button, whose click finishes the activity.
 */
package com.ralvitec.evaluation.desk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.evaluation.desk.R;

//使用帮助
public class HelpActivity extends Activity implements View.OnClickListener {

    ImageView backButton;

    private void initViews() {
        TextView tv_title = (TextView) findViewById(R.id.tvTitle);
        tv_title.setText("使用帮助");
        backButton = (ImageView) findViewById(R.id.llBack);
        backButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so any other id is ignored.
        if(v.getId()==R.id.llBack){
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        initViews();
    }
}
