/*
 * Builds CommandBean objects from a fixed set of JSON strings held in AppConfig. One lazily
 * created shared instance is reached through getInstance. loadCommands parses the seventeen
 * strings in order with the shared Gson and returns a new list.
 */
package com.ralvitec.evaluation.babypad.commands;

import com.ralvitec.evaluation.babypad.helper.GsonHolder;
import com.ralvitec.evaluation.bean.babypadBean.CommandBean;
import com.ralvitec.evaluation.common.storage.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class CommandRepository {

	private static CommandRepository instance = null;
	List<CommandBean> commands = new ArrayList<CommandBean>();

	private CommandRepository() {
	}

	/**
	 * synchronized ensures that two threads calling this for the first time cannot create two
	 * instances.
	 */
	public static synchronized CommandRepository getInstance() {
		if (instance == null) {
			instance = new CommandRepository();
		}
		return instance;
	}

	/**
	 * Each call parses every string again and returns a fresh list, in order from babyProfileA to
	 * babyProfileQ. It neither reads nor fills the commands field.
	 */
	public List<CommandBean> loadCommands() {
		List<String> commnadsAsJSONStrings = new ArrayList<String>();
		List<CommandBean> ret = new ArrayList<CommandBean>();
		commnadsAsJSONStrings.add(AppConfig.babyProfileA);
		commnadsAsJSONStrings.add(AppConfig.babyProfileB);
		commnadsAsJSONStrings.add(AppConfig.babyProfileC);
		commnadsAsJSONStrings.add(AppConfig.babyProfileD);
		commnadsAsJSONStrings.add(AppConfig.babyProfileE);
		commnadsAsJSONStrings.add(AppConfig.babyProfileF);
		commnadsAsJSONStrings.add(AppConfig.babyProfileG);
		commnadsAsJSONStrings.add(AppConfig.babyProfileH);
		commnadsAsJSONStrings.add(AppConfig.babyProfileI);
		commnadsAsJSONStrings.add(AppConfig.babyProfileJ);
		commnadsAsJSONStrings.add(AppConfig.babyProfileK);
		commnadsAsJSONStrings.add(AppConfig.babyProfileL);
		commnadsAsJSONStrings.add(AppConfig.babyProfileM);
		commnadsAsJSONStrings.add(AppConfig.babyProfileN);
		commnadsAsJSONStrings.add(AppConfig.babyProfileO);
		commnadsAsJSONStrings.add(AppConfig.babyProfileP);
		commnadsAsJSONStrings.add(AppConfig.babyProfileQ);
		for (int i = 0; i < commnadsAsJSONStrings.size(); i++) {
			ret.add(GsonHolder.gson.fromJson(
					commnadsAsJSONStrings.get(i), CommandBean.class));
		}
		return ret;
	}

}
