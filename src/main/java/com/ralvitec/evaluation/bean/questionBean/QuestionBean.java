/*
 * Paper question entry with a question_id, a cover image address and material text.
 */
package com.ralvitec.evaluation.bean.questionBean;

import com.ralvitec.evaluation.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QuestionBean extends BaseBean {
    /**
     * 问题id：整卷题目更新时唯一区分标识
     */
    @Expose
    @SerializedName(value = "question_id")
    public int question_id;
    /**
     * 图片地址
     */
    @Expose
    @SerializedName(value = "cover")
    public String cover;
    /**
     * The annotations above the doc comment still apply to material, because annotations attach to
     * the next declaration.
     */
    @Expose
    @SerializedName(value = "material")
    /**
     * 制定依据（目前是字符串，但是返回是openapi格式，待调整，
     * 其中含有超文本标签，需要本地移除）
     */
    public String material;
}
