/*
 * Holds one process-wide list of questions flattened from a list of stems, plus a map from each
 * question's sup_id text to its position, and navigates that list from a current id. setStems must
 * run before the lookups, since it fills the list and rebuilds the map. setCurrentId must run
 * before getNextId or getPreviousId, because both trim the stored id.
 */
package com.ralvitec.evaluation.babypad.controller;

import com.ralvitec.evaluation.bean.babypadBean.StemBean;
import com.ralvitec.evaluation.bean.babypadBean.StemQeustionInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StemCache {

	private static StemCache instance = null;
	private List<StemBean> stems = null;
	private List<StemQeustionInfoBean> questions = null;
	private Map<String, Integer> indexById = null;
	private String currentId;

	private StemCache() {
		stems = new ArrayList<>();
		questions = new ArrayList<>();
		indexById = new HashMap<>();
	}

	public static StemCache getInstance() {
		if (instance == null) {
			instance = new StemCache();
		}
		return instance;
	}

	/**
	 * 收集所有题目
	 * @param stems
	 */
	private void collectQuestions(List<StemBean> stems) {
		if (stems != null) {

			questions.clear();
			// Stems with a null or empty question list are skipped. Each kept question is stamped
			// with its stem's number and title, then added in stem order, so stems with 2 and 1
			// questions give positions 0, 1 and 2.
			for (int i = 0; i < stems.size(); i++) {
				if (stems.get(i).qs!=null&&stems.get(i).qs.size() > 0) {
					List<StemQeustionInfoBean> questionList = stems.get(i).qs;
					for (StemQeustionInfoBean item : questionList) {
						if(stems!=null&&stems.get(i)!=null&&stems.get(i).q_num+""!=null&&item!=null){
							item.q_num=stems.get(i).q_num+"";
							item.title=stems.get(i).title;
						}
					}
					questions.addAll(questionList);
				}
			}

		}
	}

	/**
	 * 建立id和在list中的索引对应关系
	 * @param questions
	 */
	private void buildIndex(List<StemQeustionInfoBean> questions) {
		if (questions != null) {

			indexById.clear();
			for (int i = 0; i < questions.size(); i++) {
				StemQeustionInfoBean item = questions.get(i);
				if(item!=null&&item.sup_id+""!=null){
					// If two questions share a sup_id, the later put wins, so that id maps to the
					// last position.
					indexById.put(item.sup_id + "", i);
				}
			}
		}
	}

	/**
	 * 设置要显示内容的题目id
	 * @param stemPack
	 */
	public void setCurrentId(String stemPack) {

		currentId = stemPack;
	}

	/**
	 * 设置所有题目
	 * @param stems
	 */
	public void setStems(List<StemBean> stems) {
		// A null list is ignored and the previous contents stay; the current id is not reset here.
		if (stems != null) {
			this.stems.clear();
			this.stems.addAll(stems);

			collectQuestions(stems);
			buildIndex(questions);

		}
	}

	public String getCurrentId() {
		return currentId;
	}
	public String getType(String id) {

		String type = "";
		if (indexById.get(id.trim()) != null) {
			int index = indexById.get(id.trim());
			type = questions.get(index).type;
		}
		return type;
	}
	public String getNextId() {
		Integer found = indexById.get(currentId.trim());
		if (found == null) {
			return "";
		}
		int index = found;
		String nextId = "";
		// After the last question the result is "end", and an id not in the map gives an empty
		// string. With positions 0–2, a current id at position 2 gives "end".
		if (index + 1 < questions.size()) {
			nextId = questions.get(index + 1).sup_id + "";
		} else if(questions.size()>0) {
			nextId = "end";
		}
		return nextId;
	}

	public String getTitle(String id) {

		String title = "";
		if (indexById.get(id.trim()) != null) {
			int index = indexById.get(id.trim());
			title = questions.get(index).title.trim();
		}
		return title;
	}
	public String getPreviousId() {
		Integer found = indexById.get(currentId.trim());
		if (found == null) {
			return "";
		}
		int index = found;
		String previousId = "";
		// The first question has no predecessor, so an empty string is returned.
		if (index - 1 >= 0) {
			previousId = questions.get(index - 1).sup_id + "";
		}
		return previousId;
	}
	public String getQuestionNum(String id) {

		String num = "";
		if (indexById.get(id.trim()) != null) {
			int index = indexById.get(id.trim());
			num = questions.get(index).q_num.trim();
		}
		return num;
	}

	public List<StemQeustionInfoBean> getQuestions() {
		return questions;
	}
}
