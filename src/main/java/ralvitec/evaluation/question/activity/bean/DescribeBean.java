/*
 * Gson-mapped reply holding a message and a list of Detail records, each with an id, title, stem,
 * type, answer, role and its attached Medias entries.
 */
package ralvitec.evaluation.question.activity.bean;

import com.ralvitec.evaluation.bean.servicebean.BaseBean;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DescribeBean extends BaseBean{
	
	public  String msg;
	@SerializedName("data")
	public ArrayList<Detail>data;
	public class Detail extends BaseBean{
		@SerializedName("id")
		public int id;
		@SerializedName("title")
		public String title;
		@SerializedName("qcStem")
		public String qcStem;
		@SerializedName("qcType")
		public int qcType;
		@SerializedName("qcAnswer")
		public String qcAnswer;
		@SerializedName("roleId")
		public int roleId;
		@SerializedName("media")
		public ArrayList<Medias>media;
		public class Medias extends BaseBean{
			@SerializedName("thumbnail")
			public String thumbnail;
			@SerializedName("urls")
			public String urls;
			@SerializedName("urlNames")
			public String urlNames;
			/**
			 * Has no SerializedName, so Gson matches it by its own field name; it stays false when
			 * the JSON has no such key.
			 */
			public boolean isClick;
		}
	}

}
