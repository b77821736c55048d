/*
 * Shows how many boys and girls were due for evaluation and how many were actually evaluated, as
 * text counts and as two progress bars. setStatistics first resets the four count texts to a
 * placeholder, stores the JSON and calls showStatistics. showStatistics reads four integer fields
 * and fills in the texts and the bars.
 */
package com.ralvitec.evaluation.chart;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.ralvitec.evaluation.R;
import com.ralvitec.evaluation.framework.view.piechartview.NiceProgressBar;
import com.ralvitec.evaluation.framework.widget.ViewUtils;
import com.ralvitec.evaluation.framework.shape.CircleDrawable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 男女比例进度条
 */
public class GenderBarView {

    private Context context;
    private View rootView;
    private NiceProgressBar boyProgressBar, girlProgressBar;
    private TextView manTotalText, girlTotalText, totalPeopleText, evalPeopleText;
    private String statisticsJson;

    public GenderBarView(Context c, View root) {
        context = c;
        rootView = root;
        initViews();
    }

    /**
     * Binds the views once and colours the boy and girl total texts to match their progress bars.
     */
    private void initViews() {
        CircleDrawable shapeVertical = new CircleDrawable(true);
        shapeVertical.setShape(GradientDrawable.RECTANGLE);
        shapeVertical.setColor(ContextCompat.getColor(context, R.color.blue_00b9fc));
        ViewUtils.setBackground(rootView.findViewById(R.id.chart_progress_bar_vertical_line),
                shapeVertical);
        boyProgressBar = (NiceProgressBar) rootView.findViewById(R.id.progressbar2);
        girlProgressBar = (NiceProgressBar) rootView.findViewById(R.id.progressbarg_girl);
        manTotalText = (TextView) rootView.findViewById(R.id.tv_man_total);
        girlTotalText = (TextView) rootView.findViewById(R.id.tv_girl_total);
        totalPeopleText = (TextView) rootView.findViewById(R.id.tv_total_people);
        evalPeopleText = (TextView) rootView.findViewById(R.id.tv_eval_people);
        manTotalText.setTextColor(context.getResources().getColor(R.color.blue_color_00b9fc));
        girlTotalText.setTextColor(context.getResources().getColor(R.color.pie_read_fe7faa));
    }

    /**
     * All four getInt calls run before any view is written. A missing or non-integer field
     * therefore throws JSONException before anything changes: the texts keep the placeholder and
     * the bars keep their previous state.
     */
    private void showStatistics() {
        try {
            JSONObject jsonObject = new JSONObject(statisticsJson);
            final int totalBoy = jsonObject.getInt("total_boy");
            final int evalGirl = jsonObject.getInt("eval_girl");
            final int totalGirl = jsonObject.getInt("total_girl");
            final int evalBoy = jsonObject.getInt("eval_boy");
            // Adds the two genders together, with a full-width space between label and number. For
            // example, total_boy 20 and total_girl 18 display as 38 followed by the person string.
            totalPeopleText.setText(context.getResources().getString(R.string.evaluate_form_should_test_people) +
                    "\u3000" + (totalBoy + totalGirl) + context.getResources().getString(R.string.evaluate_form_person));
            evalPeopleText.setText(context.getResources().getString(R.string.evaluate_form_actual_test_people) +
                    "\u3000" + (evalGirl + evalBoy) + context.getResources().getString(R.string.evaluate_form_person));

            manTotalText.setText(context.getResources().getString(R.string.pie_total) + totalBoy +
                    context.getResources().getString(R.string.evaluate_form_person));
            // Each bar is given the evaluated count over the total for its gender, with the
            // styling chain closed by apply().
            boyProgressBar.progress(evalBoy, totalBoy).textColor(context.getResources().getColor(R.color.black_364b68)).trackColor(
                    context.getResources().getColor(R.color.blue_ace9fe)).progressColor(context.getResources().getColor(R.color.blue_00b9fc))
                    .borderWidth(1.0F).cornerRadius(4.0F).apply();

            girlTotalText.setText(context.getResources().getString(R.string.pie_total) + totalGirl +
                    context.getResources().getString(R.string.evaluate_form_person));
            girlProgressBar.progress(evalGirl, totalGirl).textColor(context.getResources().getColor(R.color.black_364b68)).trackColor(
                    context.getResources().getColor(R.color.red_ffd5e3)).progressColor(context.getResources().getColor(R.color.pie_read_fe7faa))
                    .borderWidth(1.0F).cornerRadius(4.0F).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides or shows the whole root view, unlike the pie views, which toggle only their
     * vertical-line root.
     */
    public void setVisibility(int visibility) {
        if (rootView != null)
            rootView.setVisibility(visibility);
    }

    /**
     * Resetting all four texts first means a failed parse shows placeholders rather than figures
     * left over from the previous call.
     */
    public void setStatistics(String json) {
        totalPeopleText.setText(context.getString(R.string.evaluate_form_num));
        evalPeopleText.setText(context.getString(R.string.evaluate_form_num));
        manTotalText.setText(context.getString(R.string.evaluate_form_num));
        girlTotalText.setText(context.getString(R.string.evaluate_form_num));

        statisticsJson = json;
        showStatistics();
    }
}
