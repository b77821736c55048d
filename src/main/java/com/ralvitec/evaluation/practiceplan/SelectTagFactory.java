/*
 * Builds the catalogue of selectable tags as one SelecetTagBean whose labels list holds eight
 * category entries in a fixed order: health, language, society, science, math, art, music and
 * other. Each category carries a text colour string, a drawable id, a display name and one
 * Children entry per string in its tag array. The class also holds selectedTags, a static list of
 * chosen tag names. TagGridAdapter adds names to it and removes names from it as tags are toggled.
 */
package com.ralvitec.evaluation.practiceplan;

import com.ralvitec.evaluation.practiceplan.R;
import com.ralvitec.evaluation.practiceplan.bean.Children;
import com.ralvitec.evaluation.practiceplan.bean.Labels;
import com.ralvitec.evaluation.practiceplan.bean.SelecetTagBean;

import java.util.ArrayList;

/**
 * 标签工具类
 * 
 */
public class SelectTagFactory {

	private static String[] healthTags = new String[] { "体态", "情绪情感", "灵敏/协调",
			"力量/耐力", "精细动作", "卫生习惯", "生活习惯", "自理能力", "安全知识", "自我保护" };
	private static String[] languageTags = new String[] { "倾听行为", "话语理解",
			"口语表达", "文明用语", "阅读行为", "阅读能力", "书面表达" };
	private static String[] societyTags = new String[] { "自我评价", "自尊", "自信",
			"交往意愿", "同伴交往", "尊重他人", "交往技巧", "群体适应", "遵守规则", "归属感" };

	private static String[] scienceTags = new String[] { "探索欲望", "探索能力",
			"自然常识" };
	private static String[] mathTags = new String[] { "数感", "数概念", "计数", "计算",
			"量与比较", "测量", "模式", "集合", "图形", "空间", "记录分析", "时间" };
	private static String[] artTags = new String[] { "美术偏好", "美术欣赏", "美术表现",
			"美术创造" };

	private static String[] musicTags = new String[] { "音乐偏好", "音乐欣赏", "歌唱表现",
			"歌曲创编", "舞蹈表现", "舞蹈创编" };

	private static String[] otherTags = new String[] { "班级通告", "精彩活动", "快乐瞬间",
			"一日常规", "育儿学堂", "其他" };

	/**
	 * Shared by every bean and every adapter because it is static, so a selection survives after a
	 * new bean is built. Nothing in this class clears it. TagGridAdapter limits it to five names.
	 */
	public static ArrayList<String> selectedTags = new ArrayList<String>();

	private static Labels createLabels(String textColor, int pictureId,
			String pictureName, String[] tags) {
		Labels labels = new Labels();
		labels.pictureId = pictureId;
		labels.pictureName = pictureName;
		labels.textColor = textColor;
		labels.children = createChildren(tags);
		return labels;
	}

	/**
	 * Each call builds new Labels and Children objects. Selection flags on one bean's children
	 * therefore do not carry over to another bean, but selectedTags still does.
	 */
	public static SelecetTagBean createSelectTagBean() {
		SelecetTagBean bean = new SelecetTagBean();
		bean.labels = createLabelList();
		return bean;
	}

	/**
	 * Creates one Children per tag string, in array order, setting only the name. An empty array
	 * gives an empty list.
	 */
	private static ArrayList<Children> createChildren(String[] tags) {
		ArrayList<Children> children = new ArrayList<Children>();
		for (int i = 0; i < tags.length; i++) {
			Children ch = new Children();
			ch.name = tags[i];
			children.add(ch);
		}
		return children;
	}

	/**
	 * The insertion order decides the category index in the resulting list. Reordering these lines
	 * moves a category together with its colour and icon.
	 */
	private static ArrayList<Labels> createLabelList() {
		ArrayList<Labels> labels = new ArrayList<Labels>();
		labels.add(createLabels("#75D4D4", R.drawable.health, "健康", healthTags));
		labels.add(createLabels("#FFB43F", R.drawable.language, "语言",
				languageTags));
		labels.add(createLabels("#FFA184", R.drawable.world, "社会", societyTags));
		labels.add(createLabels("#3FBD77", R.drawable.science, "科学",
				scienceTags));
		labels.add(createLabels("#A797F3", R.drawable.math, "数学", mathTags));
		labels.add(createLabels("#00B9FC", R.drawable.fine, "美术", artTags));
		labels.add(createLabels("#FF8DBA", R.drawable.music, "音乐", musicTags));
		labels.add(createLabels("#FA7475", R.drawable.other, "其他", otherTags));
		return labels;
	}

}
