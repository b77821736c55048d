/*
 * Prepares data for the program screens. getGridColumnCount works out how many fixed-width cells
 * fit into the part of the screen width that the grid gets by weight. parseSchemeWeeks takes JSON
 * text from a response tag and can first pull a nested field out by key. It then uses Gson to read
 * that text as a list of week beans. For each week that has a plan, it appends one
 * ProgramBabyListBean to the caller's list, holding the week's kids and an ability bean copied
 * from the plan.
 */
package com.ralvitec.evaluation.helper2;

import android.content.Context;
import android.text.TextUtils;

import com.ralvitec.evaluation.R;
import com.ralvitec.evaluation.bean.proBean.SchemePlanBean;
import com.ralvitec.evaluation.bean.proBean.SchemeWeekBean;
import com.ralvitec.evaluation.bean.programbean.ProgramAbilityBean;
import com.ralvitec.evaluation.bean.programbean.ProgramBabyListBean;
import com.ralvitec.evaluation.common.util.DensityUtil;
import com.ralvitec.evaluation.common.util.JsonUtils;
import com.ralvitec.evaluation.common.util.ScreenUtil;
import com.ralvitec.evaluation.service.network.request.Response2;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProgramUtils {
    /**
     * Example: screen 1080 px, gridviewweight 4, gridmorebutton 1, cell 100 dp at density 2 (200
     * px). 1080*4/(4+1) = 864 and 864/200 = 4 columns. Multiplying before dividing keeps
     * precision, and integer division truncates the result.
     */
    public static int getGridColumnCount(Context context) {
        int screenWidth = ScreenUtil.getScreenWidth(context);

        int gridcellWidth = context.getResources().getInteger(R.integer.gridviewitemwidth);
        int cellWidth = DensityUtil.dip2px(context.getApplicationContext(), (float) gridcellWidth);
        return (screenWidth * context.getResources().getInteger(R.integer.gridviewweight)
                / (context.getResources().getInteger(R.integer.gridviewweight) + context.getResources().getInteger(R.integer.gridmorebutton)))
                / cellWidth;
    }

    /**
     * Appends to mlist without clearing it. It returns false when mlist or the week text is null,
     * or when parsing throws, and true otherwise, even when nothing was added.
     */
    public static boolean parseSchemeWeeks(Response2 response, List<ProgramBabyListBean> mlist, String weeksKey) {

        // The response tag is expected to carry the raw JSON text as a String.
        String weeks = (String) response.getTag();

        if (weeksKey != null && weeks != null) {
            try {
                JSONObject json = new JSONObject(weeks);
                // With a key, the tag is read as a JSON object and the week array text is taken
                // from that field. A missing key gives an empty string, which Gson reads as null,
                // so the size check below throws and the method returns false.
                weeks = json.optString(weeksKey);
            } catch (JSONException e) {
                // If the tag is not a JSON object, weeks keeps the raw tag text and is parsed
                // directly as the array.
                e.printStackTrace();
            }
        }

        if (mlist == null || weeks == null) {
            return false;
        }

        try {
            // The anonymous TypeToken subclass keeps the generic ArrayList<SchemeWeekBean> type
            // available at runtime for Gson.
            Type listType = new TypeToken<ArrayList<SchemeWeekBean>>() {
            }.getType();

            ArrayList<SchemeWeekBean> weekBeen = JsonUtils.getGson().fromJson(weeks, listType);
            if (weekBeen.size() > 0) {
                for (int i = 0; i < weekBeen.size(); i++) {
                    ProgramBabyListBean bean = new ProgramBabyListBean();
                    SchemeWeekBean weekdata = weekBeen.get(i);
                    if (weekdata != null) {
                        bean.gridviewBeenlist = weekdata.kids;
                        ProgramAbilityBean programAbilityBean = new ProgramAbilityBean();
                        SchemePlanBean plan = weekdata.plan;
                        // Null entries and weeks without a plan are skipped, so mlist can gain
                        // fewer items than the array holds.
                        if (plan != null) {
                            programAbilityBean.ability = plan.ability_name;
                            programAbilityBean.age_stage_name = plan.age_stage;
                            programAbilityBean.name = plan.title;
                            programAbilityBean.url = plan.content;
                            programAbilityBean.avatar = plan.ability_icon;

                            // The week label on the week entry wins; the plan's own week is used
                            // only when that label is null or empty.
                            if (TextUtils.isEmpty(weekdata.week)) {
                                programAbilityBean.week = plan.week;
                            } else {
                                programAbilityBean.week = weekdata.week;
                            }

                            bean.programAbilityBean = programAbilityBean;
                            mlist.add(bean);
                        }
                    }
                }
            }

        } catch (Exception ce) {
            // Beans added before a failure stay in mlist even though false is returned.
            ce.printStackTrace();
            return false;
        }
        return true;
    }
}
