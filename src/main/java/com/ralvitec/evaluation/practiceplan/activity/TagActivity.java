/*
 * Lets the user pick tags from categorised lists and returns their names. Choices live in the
 * static list SelectTagFactory.selectedTags, shared with the adapters. buildSelectTagBean creates
 * a fresh candidate set and flags each child whose name is already chosen. A horizontal strip
 * shows the chosen tags; tapping one removes it and rebuilds the grid so its flag clears.
 * Confirming returns the shared list under "lables" and keeps it; leaving any other way clears it
 * in onDestroy.
 */
package com.ralvitec.evaluation.practiceplan.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitec.evaluation.framework.activity.AbsBaseActivity;
import com.ralvitec.evaluation.practiceplan.R;
import com.ralvitec.evaluation.practiceplan.SelectTagFactory;
import com.ralvitec.evaluation.practiceplan.adapter.TagGridAdapter2;
import com.ralvitec.evaluation.practiceplan.adapter.TagListAdapter;
import com.ralvitec.evaluation.practiceplan.bean.Children;
import com.ralvitec.evaluation.practiceplan.bean.Labels;
import com.ralvitec.evaluation.practiceplan.bean.SelecetTagBean;
import com.ralvitec.evaluation.service.util.ToastHelper;

import java.util.ArrayList;

public class TagActivity extends AbsBaseActivity implements View.OnClickListener, TagListAdapter.OnTagClickListener {

	private TagGridAdapter2 tagListAdapter;
	private TagListAdapter selectedTagsAdapter;

	private ImageView backImageView;

	private LinearLayout emptyLayout;
	private RecyclerView recyclerView;
	private boolean isConfirm = false;

	/**
	 * 创建待选标签数据, 并标记之前已选择的标签
	 */
	private SelecetTagBean buildSelectTagBean() {
		// 创建待选标签新集合
		SelecetTagBean bean = SelectTagFactory.createSelectTagBean();
		// 如果之前有已选择的标签 在待选集合中标记为选中
		if (SelectTagFactory.selectedTags.size() > 0) {
			// Each chosen name is matched against every child of every category, so with "A"
			// chosen, any child named "A" in any category gets isF set.
			for (int i = 0; i < SelectTagFactory.selectedTags.size(); i++) {
				String selectTagName = SelectTagFactory.selectedTags.get(i);
				for (int j = 0; j < bean.labels.size(); j++) {
					// 遍历待选集合
					ArrayList<Labels> labels = bean.labels;
					// 遍历标签类别
					for (int m = 0; m < labels.size(); m++) {
						// 遍历某个类别数据
						ArrayList<Children> children = labels.get(m).children;
						for (int k = 0; k < children.size(); k++) {
							Children childTag = children.get(k);
							if (selectTagName.equals(childTag.name)) {
								childTag.isF = true; //被选中

							}
						}
					}
				}
			}
			// Needs selectedTagsAdapter to exist already, which is why initViews creates it before
			// calling this method.
			selectedTagsAdapter.setTags(SelectTagFactory.selectedTags);
		} else {
			// With nothing chosen, the strip's container is hidden.
			emptyLayout.setVisibility(View.GONE);
		}
		return bean;
	}

	@Override
	public void onTagClick(int position) {
		// Ignores positions past the end of the list; after a removal the grid is rebuilt from
		// scratch, so the removed tag's flag is no longer set.
		if (position < SelectTagFactory.selectedTags.size()) {
			SelectTagFactory.selectedTags.remove(position);
			selectedTagsAdapter.setTags(SelectTagFactory.selectedTags);
			tagListAdapter.setTagBean(buildSelectTagBean());
			// Hides the strip once its last tag has been removed.
			if (SelectTagFactory.selectedTags.size() == 0) {
				emptyLayout.setVisibility(View.GONE);
			}

		}
	}

	@Override
	protected View createContentView() {
		return View.inflate(this, R.layout.taglayout, null);
	}

	@Override
	protected void initViews(View rootView) {
		ListView tagListView = (ListView) findViewById(R.id.tagListView);
		emptyLayout = (LinearLayout) findViewById(R.id.mLinearLayout);
		recyclerView = (RecyclerView) findViewById(R.id.selecetTagRecyclerView);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(layoutManager);
		// The strip adapter is created and attached before buildSelectTagBean, which fills it with
		// the tags already chosen.
		selectedTagsAdapter = new TagListAdapter(this, emptyLayout);
		selectedTagsAdapter.setOnTagClickListener(this);
		recyclerView.setAdapter(selectedTagsAdapter);

		SelecetTagBean data = buildSelectTagBean();
		tagListView.setDivider(null);
		// The grid adapter also gets the strip adapter.
		tagListAdapter = new TagGridAdapter2(this, data, selectedTagsAdapter);
		tagListView.setAdapter(tagListAdapter);

		TextView textView = (TextView) findViewById(R.id.tv_base_title);
		textView.setText("选择标签");

		backImageView = (ImageView) findViewById(R.id.img_base_title_back);
		TextView functionTextView = (TextView) findViewById(R.id.tv_base_title_function);
		functionTextView.setText("完成");
		functionTextView.setVisibility(View.VISIBLE);
		backImageView.setOnClickListener(this);
		functionTextView.setOnClickListener(this);
	}
	@Override
	protected void initData(View rootView) {

	}
	@Override
	public void onClick(View v) {
		int i = v.getId();

		if (i == R.id.tv_base_title_function) {

			// Confirming with nothing chosen only shows a toast. Otherwise isConfirm is set, so
			// onDestroy keeps the shared list.
			if (SelectTagFactory.selectedTags.size() > 0) {

				isConfirm = true;

				ArrayList<String> selectTags = SelectTagFactory.selectedTags;
				Intent intent = new Intent();
				// The extra is the static list itself, not a copy.
				intent.putExtra("lables", selectTags);
				TagActivity.this.setResult(RESULT_OK, intent);
				TagActivity.this.finish();
			} else {
				ToastHelper.showText(this, "请选择标签");
			}
		}
		if (i == R.id.img_base_title_back) {
			finish();
		}

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving without confirming, by Back or any other way, throws away the tags chosen in
		// this screen and any chosen before it.
		if (!isConfirm)
			SelectTagFactory.selectedTags.clear();
	}
}
