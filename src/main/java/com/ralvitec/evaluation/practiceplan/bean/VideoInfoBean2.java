/*
 * Serializable list of picture entries, each with video, picture and audio paths and a desc, plus
 * itemnum and type; type has no default, unlike VideoInfo.
 */
package com.ralvitec.evaluation.practiceplan.bean;

import java.io.Serializable;
import java.util.List;

public class VideoInfoBean2 implements Serializable {
	private static final long serialVersionUID = 3143551570677609540L;

	public static class PictureBeean implements Serializable {

		public String videopath;
		public String picPath;
		public String audiopath;
		public String desc;

	}

	public List<PictureBeean> picList;
	public String itemnum;
	public String type;

}
