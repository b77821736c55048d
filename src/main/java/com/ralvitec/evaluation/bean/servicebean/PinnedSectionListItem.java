/*
 * Builds a flat list for a sectioned list view: elements are grouped by the key each returns, and
 * the result holds a section entry with the key followed by that group's item entries.
 */
package com.ralvitec.evaluation.bean.servicebean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * type is TYPE_SECTION or TYPE_ITEM; content is the key string for a section and the original
 * element for an item.
 */
public class PinnedSectionListItem<T> implements Serializable {

	public static final int TYPE_SECTION = 0;
	public static final int TYPE_ITEM = 1;

	private int type;
	private T content;

	public PinnedSectionListItem(int type, T content) {
		this.type = type;
		this.content = content;
	}

	/// 按 key 分组：每组先加一个分组标题项，再加该组的内容项
	public static <E extends PinnedSectionListItem.ItemContent> List<PinnedSectionListItem> parsePinnedSectionList(List<E> list) {
		// Returns an empty list for null or empty input.
		List<PinnedSectionListItem> listSection = new ArrayList<PinnedSectionListItem>();

		// LinkedHashMap keeps groups in the order each key first appears, so sections follow input
		// order; keys A, B, A give section A, its two items, then section B and its one item.
		Map<String, List<E>> listMap = new LinkedHashMap<String, List<E>>();

		if (null != list && list.size() > 0) {

			for (E age : list) {

				String table = age.getKey();

				// Elements with a null or empty key are dropped and appear in no section.
				if (TextUtils.isEmpty(table))
					continue;

				List<E> listGroup = listMap.get(table);

				if (null == listGroup) {

					listGroup = new ArrayList<E>();

					listMap.put(table, listGroup);

				}

				listGroup.add(age);

			}

			Set<Map.Entry<String, List<E>>> mMapSets = listMap.entrySet();

			Iterator<Map.Entry<String, List<E>>> age_it = mMapSets.iterator();

			Map.Entry<String, List<E>> entry;

			if (mMapSets.size() > 0) {

				while (age_it.hasNext()) {

					String sections = (entry = age_it.next()).getKey();

					List<E> subList;

					if (null == (subList = entry.getValue()) || subList.size() == 0)
						continue;

					if (mMapSets.size() > 0)
						listSection.add(new PinnedSectionListItem(TYPE_SECTION, sections));

					for (ItemContent item : subList)
						listSection.add(new PinnedSectionListItem(TYPE_ITEM, item));

				}
			}
		}

		return listSection;
	}

	public T getContent() {
		return content;
	}

	public int getType() {
		return type;
	}

	public interface ItemContent {
		String getKey();
	}

}
