/*
 * Edits one sitting-height value per baby in an expandable list. Each group row shows a baby's
 * avatar, name and edit, save and cancel controls, and its single child row holds a numeric input.
 * Typing goes through SitHeightWatcher into the baby's tmpSit_height and tmpSit_height1 fields.
 * Tapping save runs onClick, which checks tmpSit_height1, writes it to physiology.sit_height,
 * collapses the group and sends the value with uploadSitHeight; the response reaches onSuccess or
 * onFailure as a toast. The tmp fields are shared scratch state: buildChildView seeds the hint
 * from them, and both cancel and every collapsed group bind clear them, so each expansion starts
 * again from the stored value.
 */
package com.ralvitec.evaluation.framework.adapter.baby2;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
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

public class SitHeightAdapter extends BabyExpandableAdapter implements View.OnClickListener,
        ResponseListener {

    /**
     * Kept after construction for findFocus, collapseGroup and the window token used to close the
     * keyboard.
     */
    private ExpandableListView listView;
    private String userIdKey = "user_id";
    /**
     * Read once in the constructor from preferences under userIdKey, with an empty string when
     * nothing is stored.
     */
    private String userId;
    private int groupIndex;

    public SitHeightAdapter(Context context, ExpandableListView listView, int groupIndex) {
        super(context);
        this.listView = listView;
        userId = PreferenceUtil.getString(context.getApplicationContext(), userIdKey, "");
        this.groupIndex = groupIndex;
    }

    /**
     * Caches the three child-row views on the inflated row's tag, so a recycled row skips the
     * findViewById lookups.
     */
    public class ChildViewHolder

    {
        public TextView nameView;
        public EditText inputView;
        public TextView unitView;
    }

    @Override
    protected View buildChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        ChildViewHolder holder = null;
        View view = null;
        // A null convertView means there is no row to recycle, so one is inflated and its holder
        // stored as the tag; otherwise the holder set here earlier is read back.
        if (convertView == null) {
            holder = new ChildViewHolder();
            view = View.inflate(context, R.layout.expandedchildview_single_item, null);
            holder.nameView = (TextView) view.findViewById(R.id.evTvName);
            holder.inputView = (EditText) view.findViewById(R.id.inputEt1);
            holder.unitView = (TextView) view.findViewById(R.id.evTvUnit);
            view.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
            view = convertView;
        }

        holder.nameView.setText("坐高");
        holder.unitView.setText("cm");
        MyBabyBean baby = babies.get(groupPosition);
        if (baby != null) {
            // The hint is seeded only when the scratch value is empty, so typed text survives a
            // rebind; e.g. a stored 45.5F gives "45.5", while 0F shows the input prompt string.
            if (TextUtils.isEmpty(baby.tmpSit_height)) {
                baby.tmpSit_height = baby.physiology.sit_height == 0F ? context
                        .getString(R.string.input) : (baby.physiology.sit_height + "");
            }
            // bindWatcher empties the field and points its watcher at this group, so the hint set
            // next is what shows until the user types.
            bindWatcher(holder.inputView, groupPosition);

            holder.inputView.setHint(baby.tmpSit_height);
            convertView = view;
        }
        return convertView;
    }

    @Override
    protected View buildGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        GroupViewHolder holder = null;
        // Save and cancel listeners are attached only once, when the row is inflated; the group
        // they act on travels in each button's tag instead.
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = View.inflate(context, R.layout.expandedgroupviewitem, null);
            holder.avatarImage = (CircleImageView) convertView
                    .findViewById(R.id.expandable_ItemImg);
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
            int resId = R.drawable.default_avatar_girl;
            // 1,0 为男孩，其他为女孩
            if (baby.gender == 1 || baby.gender == 0) {
                resId = R.drawable.default_avatar_boy;
            }
            // The default avatar is passed as both fallback images, and when avatar is null it is
            // also set directly on the view.
            ImageLoaderHelper.getInstance().displayImage(baby.avatar, holder.avatarImage, resId,
                    resId);
            if (baby.avatar == null) {
                holder.avatarImage.setImageResource(resId);
            }
            holder.nameText.setText(baby.name);
            // onClick reads these tags back as Integer to find the baby, so they are refreshed on
            // every bind because a recycled row can show a different group.
            holder.saveButton.setTag(groupPosition);
            holder.cancelButton.setTag(groupPosition);
            // Expanded rows show save and cancel on a light grey background; collapsed rows show
            // the edit icon on white.
            if (isExpanded) {
                convertView.setBackgroundColor(Color.parseColor("#f8f8f8"));
                holder.editIcon.setVisibility(View.GONE);
                holder.saveButton.setVisibility(View.VISIBLE);
                holder.cancelButton.setVisibility(View.VISIBLE);
            } else {
                convertView.setBackgroundColor(Color.parseColor("#ffffff"));
                holder.editIcon.setVisibility(View.VISIBLE);
                // The tick icon shows once a height is stored or isForbitOperate is set by a save;
                // only a baby at 0F with no save sees the add icon.
                if (baby.physiology.sit_height != 0F) {
                    holder.editIcon.setImageResource(R.drawable.okcompile);
                } else {
                    if (baby.isForbitOperate) {
                        holder.editIcon.setImageResource(R.drawable.okcompile);
                    } else {
                        holder.editIcon.setImageResource(R.drawable.add_icon);
                    }
                }
                holder.saveButton.setVisibility(View.GONE);
                holder.cancelButton.setVisibility(View.GONE);
            }
            // Clearing the scratch values on every collapsed bind drops unsaved typing, so
            // reopening the group rebuilds the hint from physiology.sit_height.
            if (!isExpanded) {
                baby.tmpSit_height = null;
                baby.tmpSit_height1 = null;
            }

        }
        return convertView;
    }

    /**
     * Receives the result of the request started in uploadSitHeight; it only shows a toast and
     * leaves the bean unchanged.
     */
    @Override
    public void onSuccess(Response2 response) {
        ToastHelper.showText(context, context.getString(R.string.savesucceed));
    }

    @Override
    public void onFailure(Response2 response) {
        ToastHelper.showText(context, context.getString(R.string.saveerror));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The position comes from the tag set in buildGroupView; a missing baby ends the click
        // with no effect.
        int groupPosition = (Integer) v.getTag();

        MyBabyBean baby = getBaby(groupPosition);
        if (baby == null)
            return;

        if (id == R.id.save) {
            // With a height already stored, an empty tmpSit_height1 means nothing was typed since
            // expanding, so a prompt to change the value is shown and the group stays open.
            if (baby.physiology.sit_height != 0F) {
                if(TextUtils.isEmpty(baby.tmpSit_height1)){
                    ToastHelper.showText(context, context.getString(R.string.modificationcontent));
                }else{
                    if (!TextUtils.isEmpty(baby.tmpSit_height1)) {
                        // A lone "." or a value under 1 is refused before anything is stored; e.g.
                        // "0.5" parses to 0.5F and is rejected, while "42" becomes 42.0F.
                        if (baby.tmpSit_height1.equals(".")
                                || Float.parseFloat(baby.tmpSit_height1) < 1F) {
                            ToastHelper.showText(context,
                                    context.getString(R.string.sitweightaltercontent));
                            return;
                        }

                        baby.physiology.sit_height = Float.parseFloat(baby.tmpSit_height1);
                    }
                    // Focus is cleared from the input before collapsing, so it does not stay on
                    // the child row that is about to go.
                    View view = listView.findFocus();
                    if (view != null) {
                        view.clearFocus();
                    }
                    // Set before collapseGroup, so the redrawn collapsed row shows the tick icon.
                    baby.isForbitOperate = true;
                    listView.collapseGroup(groupPosition);
                    // The local value and flag are already set, so they remain whatever the
                    // request's outcome; success and failure each show a toast.
                    uploadSitHeight(baby);
                    hideKeyboard();
                }
            } else {
                baby.tmpSit_height.equals(context.getString(R.string.input));
                // With no stored height, only the typed tmpSit_height1 is checked; the prompt text
                // that tmpSit_height may hold never counts as input.
                String sit_height = baby.tmpSit_height1;
                if (TextUtils.isEmpty(sit_height)) {
                    ToastHelper.showText(context,
                            context.getString(R.string.babyinformationcontent1));
                } else {
                    // 排除用户输入 .
                    if (!sit_height.equals(".")) {
                        // Values below 1 get the same message as a lone "."; anything else is
                        // stored, and then the group closes and uploads as in the branch above.
                        if (Float.parseFloat(sit_height) < 1F) {
                            ToastHelper.showText(context,
                                    context.getString(R.string.sitweightaltercontent));
                        } else {
                            baby.physiology.sit_height = Float.parseFloat(sit_height);
                            View view = listView.findFocus();
                            if (view != null) {
                                view.clearFocus();
                            }
                            baby.isForbitOperate = true;
                            listView.collapseGroup(groupPosition);
                            uploadSitHeight(baby);
                            hideKeyboard();
                        }
                    } else {
                        ToastHelper.showText(context,
                                context.getString(R.string.sitweightaltercontent));
                    }

                }
            }

        } else if (id == R.id.cancel) {
            // Cancel drops the scratch values and collapses without touching physiology.sit_height
            // or sending anything.
            View view = listView.findFocus();
            if (view != null) {
                view.clearFocus();
            }
            baby.tmpSit_height = null;
            baby.tmpSit_height1 = null;
            listView.collapseGroup(groupPosition);
        }
    }

    /**
     * 收起键盘
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The token comes from the list's window, so the keyboard closes for whichever field in it
        // holds focus; flag 0 asks for no special hide behaviour.
        imm.hideSoftInputFromWindow(listView.getWindowToken(), 0);
    }

    /**
     * Copies each edit of a child input into the scratch fields of the baby at position, on top of
     * the length handling it inherits from MaxLengthWatcher.
     */
    class SitHeightWatcher extends MaxLengthWatcher
    {
        private EditText editText;

        /**
         * Stays -1 until setPosition assigns a group; afterTextChanged writes only when
         * isValidPosition accepts the value.
         */
        private int position = -1;

        public SitHeightWatcher(Context context, int count) {
            super(context, count);
        }

        public SitHeightWatcher setPosition(int position) {
            this.position = position;
            return this;
        }

        /**
         * Storing the watcher in the EditText's tag lets bindWatcher find and reuse it when the
         * row is recycled.
         */
        public SitHeightWatcher attachTo(android.widget.EditText editText) {
            this.editText = editText;
            if (this.editText != null) {
                this.editText.addTextChangedListener(this);
                this.editText.setTag(this);
            }

            return this;
        }

        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            // Both scratch fields get the same text: tmpSit_height feeds the hint, and
            // tmpSit_height1 is what onClick checks.
            if (editText != null && isValidPosition(position)) {
                String value = editText.getText().toString();
                MyBabyBean baby = babies.get(position);
                int id = editText.getId();
                if (id == R.id.inputEt1) {
                    baby.tmpSit_height = value;
                    baby.tmpSit_height1 = value;
                }
            }
        }
    }

    /**
     * Removing the earlier watcher before setText("") keeps that clearing out of afterTextChanged,
     * so it cannot wipe the scratch values of the baby the row showed before.
     */
    private void bindWatcher(EditText et, int groupPosition) {
        Object object = et.getTag();
        SitHeightWatcher watcher = null;
        if (object instanceof SitHeightWatcher) {
            watcher = (SitHeightWatcher) object;
            et.removeTextChangedListener(watcher);
            watcher.setContext(context).setMaxLength(5);
        }

        et.setText("");
        // A new watcher with length 5 is made only the first time this EditText is bound; a
        // recycled input keeps its own.
        if (watcher == null) {
            watcher = new SitHeightWatcher(context, 5);
        }
        watcher.setPosition(groupPosition).attachTo(et);
    }

    /**
     * 上传坐高
     */
    private void uploadSitHeight(MyBabyBean bean) {
        // Sends only the baby's kid id and the new sitting height, serialised to JSON, to the
        // physiology record path under the sport URL.
        UpLoadBabyTarget2 target2 = new UpLoadBabyTarget2();
        target2.sit_height = bean.physiology.sit_height; // 坐高
        target2.kid = bean.kid_id;
        String uploadString = JsonUtils.getInstance().toJson(target2);
        Log.d("devlog", "========upLoadResult=======" + uploadString);
        RequestClient requestClient = new RequestClient();
        requestClient.setListener(this);
        // A new client is made for each upload with this adapter as its listener, so the response
        // ends in onSuccess or onFailure.
        requestClient.downloadFile(
                String.format("%s/evaluation/api/v1/physiology/record", UrlConfig.getSportUrl()),
                null, uploadString);
    }


}
