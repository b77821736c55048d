package com.ralvitec.evaluation.babypad.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import com.ralvitec.evaluation.babypad.bean.NewQuestionBean;
import com.ralvitec.evaluation.babypad.bean.NewQuestionDetail;
import com.ralvitec.evaluation.bean.babypadBean.StemBean;
import com.ralvitec.evaluation.bean.babypadBean.StemQeustionInfoBean;
import com.ralvitec.evaluation.common.storage.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class QuestionUtils {
	
	public static Bitmap tintBitmap(Bitmap inputBitmap, int tintColor)    
	{    
	    // Produces a new ARGB_8888 bitmap of the same size and leaves the input untouched.
	    Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap.getWidth(), inputBitmap.getHeight(),  
	            Bitmap.Config.ARGB_8888);    
	    Canvas canvas = new Canvas(outputBitmap);    
	    Paint paint = new Paint();    
	    paint.setColor(tintColor);    
	    // Only the input's alpha is kept, so every visible pixel becomes tintColor and
	    // transparency is preserved.
	    canvas.drawBitmap(inputBitmap.extractAlpha(), 0, 0, paint);  
	    return outputBitmap;    
	}
	
	/**
	 * Flattens every sup_id in order and keeps duplicates. Stems with null qs are skipped, and a
	 * null list throws.
	 */
	public static ArrayList<String>  collectSupIds(List<StemBean> stemList) {
		ArrayList<String> supIds = new ArrayList<String>();
        for (int i = 0; i < stemList.size(); i++) {
            StemBean stemBean = stemList.get(i);
            List<StemQeustionInfoBean> qs = stemBean.qs != null ? stemBean.qs : null;
            if (qs != null) {
                for (int j = 0; j < qs.size(); j++) {
                    // Side effect: each sub-question's type is overwritten with its stem's
                    // operate.
                    qs.get(j).type = stemBean.operate;
                    supIds.add(qs.get(j).sup_id);
                }
                for(int j = 0 ; j < AppConfig.recentSceneList.size() ; j++){
                	  Log.d("dev", "sup_id=="+AppConfig.recentSceneList.get(j));
                }
            }
        }
        return supIds;
	}

	public static void markReady() {
		AppConfig.autoPlay = true;
		AppConfig.autoUpload = true;

	}

	public static ArrayList<StemBean> convertToStems(List<NewQuestionBean> questions) {
		ArrayList<StemBean> stemBeens = new ArrayList<StemBean>();
        for (int i = 0; i < questions.size(); i++) {
            List<NewQuestionDetail> mQuestions = questions.get(i).questions;
            // Builds one StemBean per question detail, with operate fixed to "1". Null questions
            // or sub_questions lists throw.
            for (int j = 0; j < mQuestions.size(); j++) {
                StemBean stemBean = new StemBean();
                // q_num 保存试题id(一个试题id)
                stemBean.operate = "1";
                stemBean.q_num = mQuestions.get(j).question_id + "";
                List<?> sub_questions = mQuestions.get(j).sub_questions;
                stemBean.qs = new ArrayList<StemQeustionInfoBean>();
                //遍历试题获取小题id
                for (int k = 0; k < sub_questions.size(); k++) {
                    StemQeustionInfoBean stemQeustionInfoBean = new StemQeustionInfoBean();
                    // Converting by concatenation turns an Integer 12 into "12" and a null element
                    // into "null".
                    stemQeustionInfoBean.sup_id = sub_questions.get(k) + "";
                    stemBean.qs.add(stemQeustionInfoBean);
                }
                stemBeens.add(stemBean);
            }
        }
		return stemBeens;
	}
}
