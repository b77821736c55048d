/*
 * Shows one expandable group per baby and saves edited height and weight to a server. Each group's
 * single child row holds a height input and a weight input. HeightWeightWatcher copies each
 * keystroke into the baby's tmpHeight/tmpHeight1 or tmpWeight/tmpWeight1 fields, and getChildView
 * seeds tmpHeight and tmpWeight as the input hints. On save, onClick checks the tmp*1 values,
 * writes them into physiology, collapses the group and calls uploadPhysiology, which posts them as
 * JSON. Collapsing redraws the group header, and getGroupView then clears all four temp fields, so
 * unsaved input is dropped; getGroupCount reports zero groups until setBabies supplies a list.
 */
package com.ralvitec.evaluation.framework.adapter.baby;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.evaluation.bean.servicebean.MyBabyBean;
import com.ralvitec.evaluation.bean.servicebean.UpLoadBabyTarget;
import com.ralvitec.evaluation.common.util.JsonUtils;
import com.ralvitec.evaluation.common.base.storage.listener.MaxLengthWatcher;
import com.ralvitec.evaluation.framework.R;
import com.ralvitec.evaluation.service.config.UrlConfig;
import com.ralvitec.evaluation.service.image.ImageLoaderHelper;
import com.ralvitec.evaluation.service.http.RequestClient;
import com.ralvitec.evaluation.service.network.request.Response2;
import com.ralvitec.evaluation.service.network.request.ResponseListener;
import com.ralvitec.evaluation.service.util.SessionManager;
import com.ralvitec.evaluation.service.util.ToastHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * One instance serves as the click listener for every group's save and cancel views and as the
 * response listener for its own upload requests.
 */
@SuppressWarnings("ALL")
public class BabyExpandableAdapter extends BaseExpandableListAdapter implements
		View.OnClickListener, ResponseListener {

	/**
	 * Inner class, so it can write into the adapter's babies list. One instance lives in each
	 * EditText's tag and is re-pointed to a new group whenever a recycled child view is bound
	 * again.
	 */
	class HeightWeightWatcher extends MaxLengthWatcher {
		public HeightWeightWatcher(Context context, int maxLength) {
			super(context, maxLength);
		}

		/**
		 * Stays -1 until setPosition runs, which makes isValidPosition fail, so no text is written
		 * to any baby.
		 */
		private int position = -1;

		public HeightWeightWatcher setPosition(int position) {
			this.position = position;
			return this;
		}

		private EditText editText;

		/**
		 * Stores itself as the EditText tag so bindInputWatcher can find and detach it when the
		 * view is reused; a null EditText leaves the watcher unattached.
		 */
		public HeightWeightWatcher attachTo(EditText editText) {
			this.editText = editText;
			if (null != this.editText) {
				this.editText.addTextChangedListener(this);
				this.editText.setTag(this);
			}
			return this;
		}

		@Override
		public void afterTextChanged(final Editable editable) {
			super.afterTextChanged(editable);
			// The view id picks the field: inputEt1 writes height and inputEt2 writes weight. Both
			// copies get the typed text. tmpHeight/tmpWeight also serve as the input hint and may
			// hold a placeholder, while tmpHeight1/tmpWeight1 are set only here, so they stay
			// empty until the user types; onClick relies on that.
			if (null != editText && isValidPosition(position)) {
				String value = editText.getText().toString();
				MyBabyBean baby = babies.get(position);
				if (editText.getId() == R.id.inputEt1) {
					baby.tmpHeight = value;
					baby.tmpHeight1 = value;
				} else if (editText.getId() == R.id.inputEt2) {
					baby.tmpWeight = value;
					baby.tmpWeight1 = value;
				}
			}
		}
	}

    public class ChildViewHolder {
        public EditText heightInput;
        public EditText weightInput;
        public TextView nameView;
        public TextView unitView;
    }

    public class GroupViewHolder {
        public TextView saveView;
        public TextView cancelView;
        public ImageView compileIcon;
        public CircleImageView avatarView;
        public TextView nameView;
    }

    /**
     * Held by reference from setBabies; each group position is an index into this list.
     */
    private ArrayList<MyBabyBean> babies;
    private String kindergartenId;
    /**
     * A value of 1 sends uploads to the Larva base URL, and any other value sends them to the
     * Furion one.
     */
    private final int type;
    private final ExpandableListView listView;
    private final Context context;
    /**
     * Every group has exactly one child row, the height and weight editor.
     */
    private int childCount = 1;
    private String userIdKey = "user_id";

    public BabyExpandableAdapter(Context context, ExpandableListView listView,
                                 int type) {
        this.type = type;
        // Kept as a string and parsed back to an int in uploadPhysiology.
        this.kindergartenId = String.valueOf(SessionManager
                .getDefaultKindergartenId(context.getApplicationContext()));
        this.listView = listView;
        this.context = context;
    }

    /**
     * The old watcher is detached before setText(""), so clearing the field does not fire
     * afterTextChanged and write an empty string into the baby at the watcher's previous position.
     * The watcher is then reused, or created on the first bind, with a max length of 5 and
     * re-pointed at the current group, so a recycled row never edits the wrong baby.
     */
    private void bindInputWatcher(EditText editText, int position) {
        Object tag = editText.getTag();
        HeightWeightWatcher watcher = tag instanceof HeightWeightWatcher ? (HeightWeightWatcher) tag
                : null;
        if (null != watcher) {
            editText.removeTextChangedListener(watcher);
            watcher.setContext(context).setMaxLength(5);
        }
        editText.setText("");
        if (null == watcher) {
            watcher = new HeightWeightWatcher(context, 5);
        }
        watcher.setPosition(position).attachTo(editText);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder vh = null;
        View itemView;
        if (null == convertView) {
            vh = new ChildViewHolder();
            itemView = View.inflate(context,
                    R.layout.expandedchildviewitem, null);
            vh.nameView = (TextView) itemView
                    .findViewById(R.id.evTvName);
            vh.heightInput = (EditText) itemView
                    .findViewById(R.id.inputEt1);
            vh.weightInput = (EditText) itemView
                    .findViewById(R.id.inputEt2);
            vh.unitView = (TextView) itemView
                    .findViewById(R.id.evTvUnit);
            itemView.setTag(vh);
        } else {
            vh = (ChildViewHolder) convertView.getTag();
            itemView = convertView;
        }

        // Seeds a hint only when the temp value is empty. A stored height of 0 shows the
        // placeholder text R.string.input; otherwise the number is shown, e.g. height 85.5 becomes
        // the hint "85.5". A value typed earlier is kept as it is.
        MyBabyBean baby = babies.get(groupPosition);
        if (null != baby) {
            baby.tmpHeight = TextUtils.isEmpty(baby.tmpHeight) ? (baby.physiology.height == 0 ? context
                    .getString(R.string.input)
                    : "" + baby.physiology.height)
                    : baby.tmpHeight;

            baby.tmpWeight = TextUtils.isEmpty(baby.tmpWeight) ? (baby.physiology.weight == 0 ? context
                    .getString(R.string.input)
                    : "" + baby.physiology.weight)
                    : baby.tmpWeight;

            // bindInputWatcher empties both fields, so after a redraw the stored or earlier typed
            // values appear only as hints, while tmpHeight/tmpWeight still hold them.
            bindInputWatcher(vh.heightInput, groupPosition);
            vh.heightInput.setHint(baby.tmpHeight);

            bindInputWatcher(vh.weightInput, groupPosition);
            vh.weightInput.setHint(baby.tmpWeight);

            convertView = itemView;
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childCount;
    }

    /**
     * Returns null for a missing list or an out-of-range index instead of throwing.
     */
    public MyBabyBean getBaby(int groupPosition) {
        return isValidPosition(groupPosition) ? babies.get(groupPosition)
                : null;
    }

    private boolean isValidPosition(int groupPosition) {
        return null != babies && groupPosition >= 0
                && groupPosition < babies.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getBaby(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return null != babies && babies.size() > 0 ? (babies.size()) : 0;
    }

    /**
     * Because hasStableIds returns true, ids come from object identity, so a group keeps its id as
     * long as the same bean stays in the list. An invalid position gives identityHashCode(null),
     * which is 0.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return System.identityHashCode(getBaby(groupPosition));
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        GroupViewHolder vh = null;
        if (null == convertView) {
            vh = new GroupViewHolder();
            convertView = View.inflate(context,
                    R.layout.expandedgroupviewitem, null);
            vh.avatarView = (CircleImageView) convertView
                    .findViewById(R.id.expandable_ItemImg);
            vh.nameView = (TextView) convertView
                    .findViewById(R.id.expandable_ItemNameTextView);
            vh.compileIcon = (ImageView) convertView
                    .findViewById(R.id.expand_compile_img);
            vh.cancelView = (TextView) convertView
                    .findViewById(R.id.cancel);
            vh.saveView = (TextView) convertView
                    .findViewById(R.id.save);
            vh.saveView.setOnClickListener(this);
            vh.cancelView.setOnClickListener(this);
            convertView.setTag(vh);
        } else {
            vh = (GroupViewHolder) convertView.getTag();
        }
        MyBabyBean baby = getBaby(groupPosition);
        if (null != baby) {

            // Gender 0 and gender 1 both get the boy default and any other value gets the girl
            // default; the default also serves as the loading and error image.
            int drawableIds = baby.gender == 1 || baby.gender == 0 ? R.drawable.default_avatar_boy
                    : R.drawable.default_avatar_girl;
            /** 加载头像 */
            ImageLoaderHelper.getInstance().displayImage(baby.avatar,
                    vh.avatarView, drawableIds, drawableIds);

            // A null avatar URL sets the default drawable directly instead of leaving it to the
            // image loader.
            if (baby.avatar == null) {
                vh.avatarView.setImageResource(drawableIds);
            }

            vh.nameView.setText(baby.name);

            // These tags carry the group index to onClick, which uses it to find the baby and
            // collapse the group.
            vh.saveView.setTag(groupPosition);
            vh.cancelView.setTag(groupPosition);

            if (isExpanded) {
                convertView.setBackgroundColor(Color.parseColor("#f8f8f8"));
                vh.compileIcon.setVisibility(View.GONE);
                vh.saveView.setVisibility(View.VISIBLE);
                vh.cancelView.setVisibility(View.VISIBLE);
            } else {
                convertView.setBackgroundColor(Color.parseColor("#ffffff"));
                vh.compileIcon.setVisibility(View.VISIBLE);
                // When collapsed, add_icon appears only if both measurements are 0 and
                // isForbitOperate is false; for example, height 0 and weight 12 shows okcompile.
                if (baby.physiology.height == 0 && baby.physiology.weight == 0) {
                    if (baby.isForbitOperate) {
                        vh.compileIcon
                                .setImageResource(R.drawable.okcompile);
                    } else {
                        vh.compileIcon
                                .setImageResource(R.drawable.add_icon);
                    }
                } else {
                    vh.compileIcon
                            .setImageResource(R.drawable.okcompile);
                }
                vh.saveView.setVisibility(View.GONE);
                vh.cancelView.setVisibility(View.GONE);
            }
            // Every collapsed redraw clears the temp fields. That is how a collapse after save,
            // after cancel or from tapping the header drops typed input; the next expand seeds the
            // hints again from physiology.
            if (!isExpanded) {
                baby.tmpHeight = null;
                baby.tmpWeight = null;
                baby.tmpHeight1 = null;
                baby.tmpWeight1 = null;
            }
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The tag is the Integer group index set in getGroupView.
        int position = (Integer) v.getTag();
        MyBabyBean baby = getBaby(position);
        if (null != baby) {
            // 保存
            if (id == R.id.save) {
                // Both measurements are already stored, so this is an edit and either field may be
                // changed alone; a field left untyped keeps its stored value.
                if (baby.physiology.weight != 0 && baby.physiology.height != 0) {
                    // If nothing was typed in either field, a message says there is nothing to
                    // change and the group stays open.
                    if (TextUtils.isEmpty(baby.tmpHeight1)
                            && TextUtils.isEmpty(baby.tmpWeight1)) {
                        ToastHelper.showText(
                                context,
                                context.getString(R.string.modificationcontent));
                        return;
                    } else if (!TextUtils.isEmpty(baby.tmpHeight1)
                            && TextUtils.isEmpty(baby.tmpWeight1)) {
                        // A lone "." or any value below 1 is refused; for example, "0.8" shows the
                        // range message and nothing is saved.
                        if (baby.tmpHeight1.equals(".")
                                || Float.parseFloat(baby.tmpHeight1) < 1) {
                            ToastHelper
                                    .showText(
                                            context,
                                            context.getString(R.string.heightandweightaltercontent));
                            return;
                        }
                        baby.physiology.height = Float
                                .parseFloat(baby.tmpHeight1);
                    } else if (!TextUtils.isEmpty(baby.tmpWeight1)
                            && TextUtils.isEmpty(baby.tmpHeight1)) {
                        if (baby.tmpWeight1.equals(".")
                                || Float.parseFloat(baby.tmpWeight1) < 1) {
                            ToastHelper
                                    .showText(
                                            context,
                                            context.getString(R.string.heightandweightaltercontent));
                            return;
                        }
                        baby.physiology.weight = Float
                                .parseFloat(baby.tmpWeight1);
                    } else if (!TextUtils.isEmpty(baby.tmpHeight1)
                            && !TextUtils.isEmpty(baby.tmpWeight1)) {
                        // Together, these three checks refuse the pair when either text is "." or
                        // either value is below 1. For example, 95 and 0.5 fail the second check,
                        // and 0.5 and 0.5 fail the third.
                        if (baby.tmpHeight1.equals(".")
                                || baby.tmpWeight1.equals(".")
                                || (Float.parseFloat(baby.tmpHeight1) < 1 && Float
                                .parseFloat(baby.tmpWeight1) >= 1)) {
                            ToastHelper
                                    .showText(
                                            context,
                                            context.getString(R.string.heightandweightaltercontent));
                            return;
                        }

                        if (baby.tmpWeight1.equals(".")
                                || baby.tmpHeight1.equals(".")
                                || (Float.parseFloat(baby.tmpWeight1) < 1 && Float
                                .parseFloat(baby.tmpHeight1) >= 1)) {
                            ToastHelper
                                    .showText(
                                            context,
                                            context.getString(R.string.heightandweightaltercontent));
                            return;
                        }

                        if (baby.tmpWeight1.equals(".")
                                || baby.tmpHeight1.equals(".")
                                || (Float.parseFloat(baby.tmpHeight1) < 1 && Float
                                .parseFloat(baby.tmpWeight1) < 1)) {
                            ToastHelper
                                    .showText(
                                            context,
                                            context.getString(R.string.heightandweightaltercontent));
                            return;
                        }

                        baby.physiology.height = Float
                                .parseFloat(baby.tmpHeight1);
                        baby.physiology.weight = Float
                                .parseFloat(baby.tmpWeight1);
                    }

                } else {
                    // At least one stored measurement is 0, so this is a first entry and both
                    // fields are needed. The two flags record whether each hint still equals the
                    // placeholder text.
                    boolean heightTempValue = baby.tmpHeight
                            .equals(context
                                    .getString(R.string.input)) ? true
                            : false;
                    boolean weightTempValue = baby.tmpWeight
                            .equals(context
                                    .getString(R.string.input)) ? true
                            : false;
                    // A missing typed value in either field, or both hints still on the
                    // placeholder, stops the save with a prompt to fill in the baby's data.
                    if (TextUtils.isEmpty(baby.tmpHeight1)
                            || TextUtils.isEmpty(baby.tmpWeight1)
                            || (heightTempValue && weightTempValue)) {
                        ToastHelper
                                .showText(
                                        context,
                                        context.getString(R.string.babyinformationcontent1));
                        return;
                    }
                    if (baby.tmpHeight1.equals(".")
                            || baby.tmpWeight1.equals(".")) {
                        ToastHelper
                                .showText(
                                        context,
                                        context.getString(R.string.heightandweightaltercontent));
                        return;
                    }

                    // Refuses a height below 1 next to a weight of at least 1 whose hint is not
                    // the placeholder, the mirror case for weight, and both values below 1. For
                    // example, height "0.5" and weight "10" stop at the first check.
                    if ((Float.parseFloat(baby.tmpHeight1) < 1 && !weightTempValue && Float
                            .parseFloat(baby.tmpWeight1) >= 1)) {
                        ToastHelper
                                .showText(
                                        context,
                                        context.getString(R.string.heightandweightaltercontent));
                        return;
                    } else if ((Float.parseFloat(baby.tmpWeight1) < 1
                            && !heightTempValue && Float
                            .parseFloat(baby.tmpHeight1) >= 1)) {
                        ToastHelper
                                .showText(
                                        context,
                                        context.getString(R.string.heightandweightaltercontent));
                        return;
                    } else if (Float.parseFloat(baby.tmpHeight1) < 1
                            && Float.parseFloat(baby.tmpWeight1) < 1) {
                        ToastHelper
                                .showText(
                                        context,
                                        context.getString(R.string.heightandweightaltercontent));
                        return;
                    }
                    baby.physiology.height = Float.parseFloat(baby.tmpHeight1);
                    baby.physiology.weight = Float.parseFloat(baby.tmpWeight1);
                }

                // Focus is cleared from the child's input before collapsing removes that row.
                View focusedView = listView.findFocus();
                if (null != focusedView) {
                    focusedView.clearFocus();
                }

                // Marks the baby so its collapsed icon shows okcompile. The collapse redraws the
                // header, which clears the temp fields, but physiology already holds the new
                // values that uploadPhysiology reads.
                baby.isForbitOperate = true;
                listView.collapseGroup(position);
                // update height & weight server
                uploadPhysiology(baby);
                hideKeyboard();

            } else if (id == R.id.cancel) {
                View focusedView = listView.findFocus();
                if (null != focusedView) {
                    focusedView.clearFocus();
                }
                // Cancel clears the temp values and leaves physiology untouched, so the next
                // expand shows the stored values as hints.
                baby.tmpHeight = null;
                baby.tmpWeight = null;
                baby.tmpHeight1 = null;
                baby.tmpWeight1 = null;
                listView.collapseGroup(position);
            }

        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(listView.getWindowToken(), 0);

    }

    /**
     * Both callbacks only show a toast and neither changes the baby, so values written to
     * physiology before the upload stay in place when the request fails.
     */
    @Override
    public void onFailure(Response2 response) {
        ToastHelper.showText(context,
                context.getString(R.string.saveerror));
    }

    @Override
    public void onSuccess(Response2 response) {
        ToastHelper.showText(context,
                context.getString(R.string.savesucceed));
    }

    /**
     * The adapter keeps this list itself; later changes to it show only after another
     * notifyDataSetChanged.
     */
    public void setBabies(ArrayList<MyBabyBean> babies) {
        this.babies = babies;
        notifyDataSetChanged();
    }

    /**
     * Sends the baby's current physiology together with its kid, age in months, class and the
     * session kindergarten id, serialized by JsonUtils. kindergartenId must hold an integer
     * string, or Integer.parseInt throws.
     */
    private void uploadPhysiology(MyBabyBean baby) {
        UpLoadBabyTarget upLoadBabyTarget = new UpLoadBabyTarget();
        upLoadBabyTarget.height = baby.physiology.height;
        upLoadBabyTarget.weight = baby.physiology.weight;
        upLoadBabyTarget.kid = baby.kid_id;
        upLoadBabyTarget.age_month = baby.age_month;
        upLoadBabyTarget.klass = baby.klass;
        upLoadBabyTarget.kindergarten = Integer.parseInt(kindergartenId);

        String jsonData = JsonUtils.getInstance().toJson(upLoadBabyTarget);
        RequestClient requestClient = new RequestClient();
        requestClient.setResponseListener(this);

        // The JSON goes out through RequestClient.downloadFile with a null second argument. Type 1
        // targets the Larva base URL and every other type targets the Furion one, both at the same
        // path.
        if (type != 1) {
            requestClient.downloadFile(String.format("%s/api/v1/physiology/record",
                    UrlConfig.getFurionUrl()), null, jsonData);
        } else {
            requestClient.downloadFile(String.format("%s/api/v1/physiology/record",
                    UrlConfig.getLarvaUrl()), null, jsonData);
        }
    }
}
