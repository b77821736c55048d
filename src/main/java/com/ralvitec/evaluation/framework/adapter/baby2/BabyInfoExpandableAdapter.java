/*
 * Shows one group row per baby with an avatar, a name and an edit icon, and under it a child row
 * where the user types height and weight. Each text field gets a reusable HeightWeightWatcher that
 * copies the typed text into the baby's tmp fields. The save and cancel buttons in an expanded
 * group read those tmp fields in onClick, validate them, and write them into baby.physiology. A
 * valid save collapses the group and uploads the record, and the response callbacks show a toast.
 * Collapsing a group, or pressing cancel, clears the tmp fields so the next expansion starts again
 * from the stored physiology values.
 */
package com.ralvitec.evaluation.framework.adapter.baby2;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.evaluation.bean.servicebean.MyBabyBean;
import com.ralvitec.evaluation.bean.servicebean.UpLoadBabyTarget2;
import com.ralvitec.evaluation.common.base.storage.listener.MaxLengthWatcher;
import com.ralvitec.evaluation.common.util.JsonUtils;
import com.ralvitec.evaluation.common.util.PreferenceUtil;
import com.ralvitec.evaluation.framework.R;
import com.ralvitec.evaluation.service.config.UrlConfig;
import com.ralvitec.evaluation.service.image.ImageLoaderHelper;
import com.ralvitec.evaluation.service.http.RequestClient;
import com.ralvitec.evaluation.service.network.request.Response2;
import com.ralvitec.evaluation.service.network.request.ResponseListener;
import com.ralvitec.evaluation.service.util.ToastHelper;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Adapter for baby info list
 */
public class BabyInfoExpandableAdapter extends BabyExpandableAdapter implements View.OnClickListener, ResponseListener {
    /**
     * The list itself is kept for its window token, for focus lookups and for collapsing groups
     * after save or cancel.
     */
    private ExpandableListView expandableListView;
    private String userId;
    /**
     * Preference key used to read the current user id when the adapter is built; the value
     * defaults to an empty string.
     */
    private String userIdKey = "user_id";
    private int mode;

    public BabyInfoExpandableAdapter(Context context, ExpandableListView expandableListView, int mode) {
        super(context);
        this.expandableListView = expandableListView;
        userId = PreferenceUtil.getString(context.getApplicationContext(), userIdKey, "");
        this.mode = mode;
    }

    /**
     * Closes the keyboard through the list's window token, so it works whichever child field had
     * focus.
     */
    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(expandableListView.getWindowToken(), 0);
    }

    /**
     * Gives the field exactly one HeightWeightWatcher and clears its text, reusing the watcher
     * stored in the field's tag when the row is recycled.
     */
    private void bindWatcher(EditText editText, int position) {
        HeightWeightWatcher watcher = null;
        Object obj = editText.getTag();
        if (obj instanceof HeightWeightWatcher) {
            watcher = (HeightWeightWatcher) obj;
            // The old listener comes off before the text is cleared, so the setText("") below does
            // not reach afterTextChanged and wipe the baby's tmp values.
            editText.removeTextChangedListener(watcher);
            watcher.setContext(this.context).setMaxLength(5);

        }
        editText.setText("");
        if (watcher == null) {
            watcher = new HeightWeightWatcher(this.context, 5);
        }
        // Binding re-adds the listener and stores the watcher in the tag, which is what the
        // instanceof check finds on the next recycle.
        watcher.setPosition(position).bindTo(editText);
    }

    /**
     * Child rows are built from the group's baby alone; childPosition is not read, so every child
     * of a group edits the same baby.
     */
    @Override
    protected View buildChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        View view = convertView;
        if (convertView == null) {
            holder = new ChildHolder();
            view = View.inflate(this.context, R.layout.expandedchildviewitem, null);
            holder.nameView = (TextView) view.findViewById(R.id.evTvName);
            holder.heightInput = (EditText) view.findViewById(R.id.inputEt1);
            holder.weightInput = (EditText) view.findViewById(R.id.inputEt2);
            holder.unitView = (TextView) view.findViewById(R.id.evTvUnit);
            view.setTag(holder);

        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        // The hint text is worked out once per expansion: 0 means no value recorded and shows the
        // placeholder string, otherwise the stored number. For example, a height of 72.5 gives the
        // hint "72.5".
        MyBabyBean baby = this.babies.get(groupPosition);
        if (baby != null) {

            if (TextUtils.isEmpty(baby.tmpHeight)) {
                baby.tmpHeight = (baby.physiology.height == 0) ? this.context.getString(R.string.input) : (baby.physiology.height + "");
            }
            if (TextUtils.isEmpty(baby.tmpWeight)) {
                baby.tmpWeight = (baby.physiology.weight == 0) ? this.context.getString(R.string.input) : (baby.physiology.weight + "");
            }
            // Because the typed text was cleared above, a value already typed for this baby
            // survives recycling only as the hint, through tmpHeight and tmpWeight.
            bindWatcher(holder.heightInput, groupPosition);
            holder.heightInput.setHint(baby.tmpHeight);
            bindWatcher(holder.weightInput, groupPosition);
            holder.weightInput.setHint(baby.tmpWeight);
            convertView = view;

        }
        return convertView;
    }

    /**
     * Group rows switch between an editing look when expanded (save and cancel shown, edit icon
     * hidden) and a summary look when collapsed.
     */
    @Override
    protected View buildGroupView(final int groupPosition, boolean isExpanded,
                                  View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = View.inflate(this.context, R.layout.expandedgroupviewitem, null);
            holder.avatarImage = (CircleImageView) convertView.findViewById(R.id.expandable_ItemImg);
            holder.nameText = (TextView) convertView.findViewById(R.id.expandable_ItemNameTextView);
            holder.editIcon = (ImageView) convertView.findViewById(R.id.expand_compile_img);
            holder.cancelButton = (TextView) convertView.findViewById(R.id.cancel);
            holder.saveButton = (TextView) convertView.findViewById(R.id.save);
            holder.saveButton.setOnClickListener(this);
            holder.cancelButton.setOnClickListener(this);


            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        MyBabyBean baby = getBaby(groupPosition);
        if (baby != null) {
            // Genders 0 and 1 both get the boy avatar, and any other value gets the girl avatar.
            // The chosen resource is passed to the image loader for both of its fallback slots.
            int resourceId = (baby.gender == 1 || baby.gender == 0) ? R.drawable.default_avatar_boy : R.drawable.default_avatar_girl;
            ImageLoaderHelper.getInstance().displayImage(baby.avatar,
                    holder.avatarImage, resourceId, resourceId);

            // With no avatar URL, the default drawable is set directly as well.
            if (baby.avatar == null) {
                holder.avatarImage.setImageResource(resourceId);
            }
            holder.nameText.setText(baby.name);
            // Each button carries its group position as a tag; onClick casts that tag back to an
            // int to find the baby.
            holder.saveButton.setTag(groupPosition);
            holder.cancelButton.setTag(groupPosition);
            if (isExpanded) {
                convertView.setBackgroundColor(Color.parseColor("#f8f8f8"));
                holder.editIcon.setVisibility(View.GONE);
                holder.saveButton.setVisibility(View.VISIBLE);
                holder.cancelButton.setVisibility(View.VISIBLE);
            } else {
                convertView.setBackgroundColor(Color.parseColor("#ffffff"));
                holder.editIcon.setVisibility(View.VISIBLE);
                // The add icon appears only when both height and weight are 0 and the baby has not
                // been saved through this adapter; every other case shows the compile icon.
                if (baby.physiology.height == 0 && baby.physiology.weight == 0) {
                    if(baby.isForbitOperate){
                        holder.editIcon.setImageResource(R.drawable.okcompile);
                    }else {
                        holder.editIcon.setImageResource(R.drawable.add_icon);
                    }
                } else {
                    holder.editIcon.setImageResource(R.drawable.okcompile);
                }
                holder.saveButton.setVisibility(View.GONE);
                holder.cancelButton.setVisibility(View.GONE);//只有展开宝宝信息层布局时才显示取消按钮
            }
            // Collapsing throws away unsaved input, so when the group is opened again
            // buildChildView rebuilds the hints from physiology.
            if (!isExpanded) {
                baby.tmpHeight = null;
                baby.tmpWeight = null;
                baby.tmpHeight1 = null;
                baby.tmpWeight1 = null;
            }
        }

        return convertView;
    }

    /**
     * Views of one child row, cached in the row's tag so recycled rows skip findViewById.
     */
    public class ChildHolder {
        public TextView nameView;
        public EditText heightInput;
        public EditText weightInput;
        public TextView unitView;
    }

    /**
     * Sends whatever is now in baby.physiology, so it must run after onClick has copied the
     * validated input there. The request reports back to this adapter's onSuccess or onFailure.
     */
    private void submitRecord(MyBabyBean baby) {
        UpLoadBabyTarget2 target = new UpLoadBabyTarget2();
        target.height = baby.physiology.height;

        target.weight = baby.physiology.weight;
        target.kid = baby.kid_id;
        String data = JsonUtils.getInstance().toJson(target);
        RequestClient client = new RequestClient();
        client.setListener(this);
        // The endpoint is the sport base URL from UrlConfig with the physiology record path
        // appended.
        String url = String.format("%s/evaluation/api/v1/physiology/record", UrlConfig.getSportUrl());
        client.downloadFile(url, null, data);

    }

    /**
     * Only a toast is shown; the list is not refreshed here because physiology was already updated
     * before the request was sent.
     */
    @Override
    public void onSuccess(Response2 response) {
        ToastHelper.showText(this.context,
                this.context.getString(R.string.savesucceed));
    }

    @Override
    public void onFailure(Response2 response) {
        ToastHelper.showText(this.context,
                this.context.getString(R.string.saveerror));
    }

    /**
     * Save has two paths. When both stored values are non-zero, the user may change just one
     * field. When either stored value is 0, both fields must be filled. Cancel drops the input and
     * collapses the group.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the save and cancel buttons register this listener, and both carry an Integer tag
        // set in buildGroupView.
        int groupPosition = (int) v.getTag();
        MyBabyBean baby = getBaby(groupPosition);
        if (baby != null) {
            if (id == R.id.save) {
                // A full existing record means either field may be left blank, and a blank field
                // keeps its stored value.
                if (baby.physiology.weight != 0 && baby.physiology.height != 0) {
                    if ((TextUtils.isEmpty(baby.tmpHeight1)) && (TextUtils.isEmpty(baby.tmpWeight1))) {//2、防止输入为空内容时，数据发生改动

                        ToastHelper.showText(this.context,
                                this.context.getString(R.string.modificationcontent));


                    } else {
                        // Only height typed: it must be a number of at least 1. The "." check
                        // comes first, so parseFloat never sees a lone dot.
                        if ((!(TextUtils.isEmpty(baby.tmpHeight1))) && (TextUtils.isEmpty(baby.tmpWeight1))) {  //3、防止输入为“.”时，数据发生改动
                            if ((baby.tmpHeight1.equals(".")) || (Float.parseFloat(baby.tmpHeight1) < 1)) {
                                ToastHelper.showText(this.context,
                                        this.context.getString(R.string.heightandweightaltercontent));
                                return;
                            }
                            baby.physiology.height = Float.parseFloat(baby.tmpHeight1);
                        } else if ((TextUtils.isEmpty(baby.tmpHeight1)) && (!(TextUtils.isEmpty(baby.tmpWeight1)))) {
                            if ((baby.tmpWeight1.equals(".")) || (Float.parseFloat(baby.tmpWeight1) < 1)) {
                                ToastHelper.showText(this.context,
                                        this.context.getString(R.string.heightandweightaltercontent));
                                return;
                            }
                            baby.physiology.weight = Float.parseFloat(baby.tmpWeight1);
                        } else if ((!(TextUtils.isEmpty(baby.tmpHeight1))) && (!(TextUtils.isEmpty(baby.tmpWeight1)))) {
                            // Together these three checks reject the save whenever either typed
                            // value is "." or below 1. For example, height "50" with weight "0.8"
                            // fails the second check, and the group stays open.
                            if ((baby.tmpHeight1.equals(".")) || (baby.tmpWeight1.equals(".")) || ((Float.parseFloat(baby.tmpHeight1) < 1) && (Float.parseFloat(baby.tmpWeight1) >= 1))) {
                                ToastHelper.showText(this.context,
                                        this.context.getString(R.string.heightandweightaltercontent));
                                return;
                            }
                            if ((baby.tmpWeight1.equals(".")) || (baby.tmpHeight1.equals(".")) || ((Float.parseFloat(baby.tmpWeight1) < 1) && (Float.parseFloat(baby.tmpHeight1) >= 1))) {
                                ToastHelper.showText(this.context,
                                        this.context.getString(R.string.heightandweightaltercontent));
                                return;
                            }
                            if ((baby.tmpWeight1.equals(".")) || (baby.tmpHeight1.equals(".")) || ((Float.parseFloat(baby.tmpHeight1) < 1) && (Float.parseFloat(baby.tmpWeight1) < 1))) {
                                ToastHelper.showText(this.context,
                                        this.context.getString(R.string.heightandweightaltercontent));
                                return;
                            }
                            baby.physiology.height = Float.parseFloat(baby.tmpHeight1);
                            baby.physiology.weight = Float.parseFloat(baby.tmpWeight1);
                        }

                        // Focus leaves the edited field before the group collapses and the row is
                        // rebuilt.
                        View curFocusEt = expandableListView.findFocus();
                        if (curFocusEt!=null)
                        curFocusEt.clearFocus();
                        // Marks the baby as saved, which makes buildGroupView choose the compile
                        // icon even if both values are 0.
                        baby.isForbitOperate=true;
                        expandableListView.collapseGroup(groupPosition);
                        submitRecord(baby);
                        //收起软键盘
                        hideSoftInput();
                    }
                } else {
                    //判断输入框是否都有输入
                    boolean heightIsInput = baby.tmpHeight.equals(context.getString(R.string.input));
                    // tmpHeight and tmpWeight equal the placeholder string only while the field
                    // has never been typed into since the group was expanded.
                    boolean weightIsInput = baby.tmpWeight.equals(context.getString(R.string.input));
                    // Every branch here needs text in both fields; otherwise the
                    // babyinformationcontent1 toast asks for both to be filled in.
                    if ((!TextUtils.isEmpty(baby.tmpHeight1)) && (!TextUtils.isEmpty(baby.tmpWeight1)) &&
                            ((weightIsInput && heightIsInput) == false)) {

                        if ((baby.tmpHeight1.equals(".")) || (baby.tmpWeight1.equals("."))) {   //1、防止用户输入一个小数点
                            ToastHelper.showText(this.context,
                                    this.context.getString(R.string.heightandweightaltercontent));
                        } else {
                            // The first two checks reject one value below 1 while the other is at
                            // least 1, and the third rejects both below 1. For example, "0.5" and
                            // "0.9" fall through to the third check.
                            if ((Float.parseFloat(baby.tmpHeight1) < 1) && (weightIsInput == false) && (Float.parseFloat(baby.tmpWeight1) >= 1)) {
                                ToastHelper.showText(this.context,
                                        this.context.getString(R.string.heightandweightaltercontent));
                            } else if ((Float.parseFloat(baby.tmpWeight1) < 1) && (heightIsInput == false) && (Float.parseFloat(baby.tmpHeight1) >= 1)) {
                                ToastHelper.showText(this.context,
                                        this.context.getString(R.string.heightandweightaltercontent));
                            } else if ((Float.parseFloat(baby.tmpHeight1) < 1) && (Float.parseFloat(baby.tmpWeight1) < 1)) {
                                ToastHelper.showText(this.context,
                                        this.context.getString(R.string.heightandweightaltercontent));
                            } else {
                                // Both values are at least 1 here, so the record is written and
                                // uploaded in the same order as the edit path.
                                baby.physiology.height = Float.parseFloat(baby.tmpHeight1);
                                baby.physiology.weight = Float.parseFloat(baby.tmpWeight1);
                                //调用submitRecord函数，上传身高体重值
                                View curFocusEt = expandableListView.findFocus();
                                if (curFocusEt!=null)
                                curFocusEt.clearFocus();
                                baby.isForbitOperate=true;
                                expandableListView.collapseGroup(groupPosition);
                                submitRecord(baby);
                                //收起软键盘
                                hideSoftInput();
                            }

                        }

                    } else {
                        // Reached when either field is empty, or when both still hold the
                        // placeholder.
                        ToastHelper.showText(this.context,
                                this.context.getString(R.string.babyinformationcontent1));
                    }

                }
            } else if (id == R.id.cancel) {
                // Cancel clears all four tmp fields itself, so a later save starts from an empty
                // state.
                View curFocusEt = expandableListView.findFocus();
                if (curFocusEt!=null)
                curFocusEt.clearFocus();
                baby.tmpHeight = null;
                baby.tmpWeight = null;
                baby.tmpHeight1 = null;
                baby.tmpWeight1 = null;
                expandableListView.collapseGroup(groupPosition);

            }
        }
    }


    /**
     * Watcher that adds the MaxLengthWatcher behaviour (length 5 here) and mirrors every edit into
     * the baby at the bound group position.
     */
    class HeightWeightWatcher extends MaxLengthWatcher {
        private EditText editText;
        /**
         * -1 until setPosition runs, and afterTextChanged checks the position before reading
         * babies.
         */
        private int position = -1;

        public HeightWeightWatcher(Context context, int maxLength) {
            super(context, maxLength);
        }

        /**
         * Returns this so that setPosition(...).bindTo(...) can be chained; a null field leaves
         * the watcher unattached.
         */
        public HeightWeightWatcher bindTo(EditText editText) {
            this.editText = editText;
            if (this.editText != null) {
                this.editText.addTextChangedListener(this);
                // The tag is the only link that lets bindWatcher find and remove this watcher when
                // the row is reused.
                this.editText.setTag(this);
            }

            return this;
        }

        /**
         * The parent class runs first, then the field's current text is copied into the tmp fields
         * of the baby at position.
         */
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            if (this.editText != null && isValidPosition(this.position)) {
                String text = this.editText.getText().toString();
                MyBabyBean baby = babies.get(position);
                // The field is recognised by its view id: inputEt1 is height and inputEt2 is
                // weight. Each edit sets both copies. The plain field is used as the hint when the
                // row is rebuilt, and the field ending in 1 is what onClick validates and saves.
                if (this.editText.getId() == R.id.inputEt1) {
                    baby.tmpHeight = text;
                    baby.tmpHeight1 = text;
                } else if (this.editText.getId() == R.id.inputEt2) {
                    baby.tmpWeight = text;
                    baby.tmpWeight1 = text;


                }
            }

        }

        /**
         * Called on every bind because a recycled row can move to another group; it returns this
         * for chaining.
         */
        public HeightWeightWatcher setPosition(int position) {
            this.position = position;

            return this;
        }

    }

}
