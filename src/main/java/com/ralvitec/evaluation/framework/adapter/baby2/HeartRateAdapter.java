/*
 * Adapts an expandable list in which each group is one baby (its avatar and name) and each group's
 * child row is a single heart rate input field. HeartRateWatcher copies whatever is typed into the
 * baby's tmpHeartRate and tmpHeartRate1 fields. When Save is tapped, onClick validates
 * tmpHeartRate1, writes it into physiology.heart_rate, collapses the group and uploads the value.
 * The request's response only produces a toast. Collapsing a group clears the temporary fields, so
 * the next time it is expanded the field starts again from the stored heart rate.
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

/**
 * 心率Adapter
 */
public class HeartRateAdapter extends BabyExpandableAdapter implements View.OnClickListener ,ResponseListener {

    /**
     * Used to collapse groups after Save or Cancel, to find the focused input, and to supply the
     * window token for hiding the keyboard.
     */
    private ExpandableListView expandableListView;

    private int position;
    //用户ID
    private String userId;
    private String userIdKey = "user_id";


    public HeartRateAdapter(Context context, ExpandableListView expandableListView,int position) {
        super(context);
        this.expandableListView = expandableListView;
        // Read once at construction from preferences under userIdKey; an empty string is used when
        // nothing is stored.
        userId = PreferenceUtil.getString(context.getApplicationContext(), userIdKey, "");
        this.position = position;
    }

    /**
     * 给输入框绑定心率监听，复用已有的监听
     */
    private void bindHeartRateWatcher(EditText editText, int position) {
        // A recycled EditText already carries the watcher that attachTo stored as its tag, so it
        // is reused instead of stacking a second listener.
        Object tag = editText.getTag();
        HeartRateWatcher heartRateWatcher = null;
        if (tag instanceof HeartRateAdapter.HeartRateWatcher) {
            heartRateWatcher = (HeartRateAdapter.HeartRateWatcher) tag;
            // The watcher is removed before the field is cleared below, so the setText("") does
            // not fire afterTextChanged and wipe the temporary values of the baby the view showed
            // before.
            editText.removeTextChangedListener(heartRateWatcher);
            // Resets the reused watcher to the same context and 5-character limit a new one gets.
            heartRateWatcher.setContext(context).setMaxLength(5);
        }
        editText.setText("");
        if (heartRateWatcher == null) {
            heartRateWatcher = new HeartRateWatcher(context, 5);
        }
        // Points the watcher at the baby now bound to this row and registers it again.
        heartRateWatcher.setPosition(position).attachTo(editText);
    }

    //子视图 设置内容
    @Override
    protected View buildChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View itemView;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            itemView = View.inflate(context, R.layout.expandedchildview_single_item, null);
            viewHolder.nameView = (TextView) itemView.findViewById(R.id.evTvName);
            viewHolder.inputView = (EditText) itemView.findViewById(R.id.inputEt1);
            viewHolder.unitView = (TextView) itemView.findViewById(R.id.evTvUnit);
            itemView.setTag(viewHolder);
        } else {
            // A recycled row hands back the holder it stored at inflation, so findViewById runs
            // only once per row.
            viewHolder = (ViewHolder) convertView.getTag();
            itemView = convertView;
        }

        viewHolder.nameView.setText("心率");
        viewHolder.unitView.setText("bpm");

        MyBabyBean data = babies.get(groupPosition);
        if (data != null) {
            if (TextUtils.isEmpty(data.tmpHeartRate)) {
                // Seeds the prompt from the saved value when nothing is pending: a heart rate of 0
                // shows the "input" string, while a stored 72 shows as "72.0" because the value is
                // a floating-point number.
                data.tmpHeartRate = data.physiology.heart_rate == 0 ? context.getString(R.string.input) : "" + data.physiology.heart_rate;
            }
            bindHeartRateWatcher(viewHolder.inputView, groupPosition);
            // The current or pending value is shown as a hint, since the text itself was just
            // cleared by bindHeartRateWatcher.
            viewHolder.inputView.setHint(data.tmpHeartRate);
            // The inflated or recycled row is returned only when a baby exists at this position.
            convertView = itemView;
        }
        return convertView;
    }

    //父视图设置内容
    @Override
    protected View buildGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new GroupViewHolder();
            convertView = View.inflate(context, R.layout.expandedgroupviewitem, null);
            viewHolder.avatarImage = (CircleImageView) convertView.findViewById(R.id.expandable_ItemImg);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.expandable_ItemNameTextView);
            viewHolder.editIcon = (ImageView) convertView.findViewById(R.id.expand_compile_img);
            viewHolder.cancelButton = (TextView) convertView.findViewById(R.id.cancel);
            viewHolder.saveButton = (TextView) convertView.findViewById(R.id.save);
            // Listeners are attached once at inflation; the tags set on each bind below tell
            // onClick which group was tapped.
            viewHolder.saveButton.setOnClickListener(this);
            viewHolder.cancelButton.setOnClickListener(this);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }

        MyBabyBean data = getBaby(groupPosition);
        if (data != null) {
            // Gender 0 or 1 selects the boy avatar; any other value selects the girl avatar, which
            // also serves as placeholder and error image.
            int defaultImageId = data.gender == 1 || data.gender == 0 ?
                    R.drawable.default_avatar_boy :
                    R.drawable.default_avatar_girl;
            ImageLoaderHelper.getInstance().displayImage(data.avatar, viewHolder.avatarImage, defaultImageId, defaultImageId);
            // With no avatar URL the default image is set directly.
            if(data.avatar == null) viewHolder.avatarImage.setImageResource(defaultImageId);
            viewHolder.nameText.setText(data.name);
            viewHolder.saveButton.setTag(groupPosition);
            viewHolder.cancelButton.setTag(groupPosition);

            if (isExpanded) {
                convertView.setBackgroundColor(Color.parseColor("#f8f8f8"));
                viewHolder.editIcon.setVisibility(View.GONE);
                viewHolder.saveButton.setVisibility(View.VISIBLE);
                viewHolder.cancelButton.setVisibility(View.VISIBLE);
            } else {
                convertView.setBackgroundColor(Color.parseColor("#ffffff"));
                viewHolder.editIcon.setVisibility(View.VISIBLE);
                // When collapsed, a recorded heart rate or a value already saved in this session
                // shows the edit icon; otherwise the add icon invites a first entry.
                if(data.physiology.heart_rate != 0) {
                    viewHolder.editIcon.setImageResource(R.drawable.okcompile);
                } else if(data.isForbitOperate) {
                    viewHolder.editIcon.setImageResource(R.drawable.okcompile);
                } else {
                    viewHolder.editIcon.setImageResource(R.drawable.add_icon);
                }
                viewHolder.saveButton.setVisibility(View.GONE);
                viewHolder.cancelButton.setVisibility(View.GONE);
            }

            // Collapsing throws away unsaved input, so reopening the group reseeds the hint from
            // physiology.heart_rate in buildChildView.
            if (!isExpanded) {
                data.tmpHeartRate = null;
                data.tmpHeartRate1 = null;
            }

        }
        return convertView;
    }


    /**
     * 保存/取消点击
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The tag holds the groupPosition stored in buildGroupView, so this cast matches that int.
        int groupId = (int) v.getTag();
        MyBabyBean data = getBaby(groupId);
        if (data == null) return;
        if (id == R.id.save) {
            // A baby with an existing heart rate is edited here; a heart rate of 0 takes the
            // first-entry branch below with its own empty-input message.
            if (data.physiology.heart_rate != 0) {
                if (TextUtils.isEmpty(data.tmpHeartRate1)) {
                    ToastHelper.showText(context, context.getString(R.string.modificationcontent));
                    return;
                } else if (!TextUtils.isEmpty(data.tmpHeartRate1)) {
                    // A lone "." or any value below 1 is refused; for example "0.5" is rejected,
                    // while "80" becomes 80.0.
                    if(data.tmpHeartRate1.equals(".") || Float.parseFloat(data.tmpHeartRate1) < 1) {
                        ToastHelper.showText(context,context.getString(R.string.heartratecontent));
                        return;
                    }
                    // The value is stored before uploadHeartRate runs, because the upload reads it
                    // from physiology.heart_rate.
                    data.physiology.heart_rate = Float.parseFloat(data.tmpHeartRate1);
                }

                // 收起键盘
                View inputView = expandableListView.findFocus();
                if(inputView!=null)inputView.clearFocus();
                // Marks the baby as saved so the collapsed group shows the edit icon even while
                // heart_rate is still 0.
                data.isForbitOperate = true;
                // Collapsing triggers buildGroupView, which clears the temporary fields.
                expandableListView.collapseGroup(groupId);
                uploadHeartRate(data);
                hideKeyboard();
            } else {
                data.tmpHeartRate.equals(context.getString(R.string.input));
                if (TextUtils.isEmpty(data.tmpHeartRate1)) {
                    ToastHelper.showText(context, context.getString(R.string.babyinformationcontent1));
                    return;
                }else if (!data.tmpHeartRate1.equals(".")) {
                    // Same lower bound as the edit branch: anything under 1 is refused.
                    if (Float.parseFloat(data.tmpHeartRate1) < 1) {
                        ToastHelper.showText(context, context.getString(R.string.heartratecontent));
                        return;
                    }
                    data.physiology.heart_rate = Float.parseFloat(data.tmpHeartRate1);

                    // 收起键盘
                    View inputView = expandableListView.findFocus();
                    if(inputView!=null)inputView.clearFocus();
                    data.isForbitOperate = true;
                    expandableListView.collapseGroup(groupId);
                    uploadHeartRate(data);
                    hideKeyboard();
                }else{
                    ToastHelper.showText(context, context.getString(R.string.heartratecontent));
                    return;
                }



            }


        } else if (id == R.id.cancel) {
            //    收起键盘
            View inputView = expandableListView.findFocus();
                if(inputView!=null)
                inputView.clearFocus();
            // Cancel discards pending input without touching the stored heart rate.
            data.tmpHeartRate = null;
            data.tmpHeartRate1 = null;
            expandableListView.collapseGroup(groupId);
        }
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // Hides the soft keyboard using the list's window token, with no extra flags.
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(expandableListView.getWindowToken(), 0);
    }

    /**
     * Text watcher bound to one baby position; it feeds the adapter's bean fields that onClick
     * later validates.
     */
    class HeartRateWatcher extends MaxLengthWatcher {
        private EditText editText;
        /**
         * -1 until setPosition runs, so text changes before binding are ignored.
         */
        private int position = -1;

        public HeartRateWatcher(Context context, int maxLength) {
            super(context, maxLength);
        }

        /**
         * Stores itself as the EditText's tag so bindHeartRateWatcher can find and reuse it when
         * the row is recycled.
         */
        public HeartRateAdapter.HeartRateWatcher attachTo(EditText editText) {
            this.editText = editText;
            if (editText != null) {
                editText.addTextChangedListener(this);
                editText.setTag(this);
            }
            return this;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The base MaxLengthWatcher handling runs first, then the resulting text is copied.
            super.afterTextChanged(editable);
            // Text is copied only once a field is attached and isValidPosition accepts the
            // position.
            if (editText != null && isValidPosition(position)) {
                String value = editText.getText().toString();
                MyBabyBean data = babies.get(position);
                int id = editText.getId();
                if (id == R.id.inputEt1) {
                    // Both temporary fields get the same text: tmpHeartRate feeds the hint, and
                    // tmpHeartRate1 is what Save validates.
                    data.tmpHeartRate = value;
                    data.tmpHeartRate1 = value;
                }
            }
        }

        public HeartRateAdapter.HeartRateWatcher setPosition(int position) {
            this.position = position;
            return this;
        }
    }

    /**
     * 上传数据
     */
    private void uploadHeartRate(MyBabyBean data) {
        // The request body carries only the heart rate and the baby's kid id, serialized to JSON.
        UpLoadBabyTarget2 upLoadBabyTarget2 = new UpLoadBabyTarget2();
        upLoadBabyTarget2.heart_rate = data.physiology.heart_rate;
        upLoadBabyTarget2.kid = data.kid_id;

        String upLoadResult = JsonUtils.getInstance().toJson(upLoadBabyTarget2);
        Log.d("HeartRateAdapter", "========upLoadResult=======" + upLoadResult);
        final RequestClient requestClient = new RequestClient();
        requestClient.setResponseListener(this);
        // Sent through RequestClient.downloadFile to the physiology record path under the sport
        // base URL; this adapter receives the result.
        requestClient.downloadFile(String.format("%s/evaluation/api/v1/physiology/record", UrlConfig.getSportUrl()), null, upLoadResult);
    }

    /**
     * Holds the child row's views, cached in the row's tag.
     */
    public class ViewHolder {
        public TextView nameView;
        public EditText inputView;
        public TextView unitView;
    }

    @Override
    public void onSuccess(Response2 response) {
        // Only reports success; the list is not refreshed here.
        ToastHelper.showText(context, context.getString(R.string.savesucceed));
    }

    @Override
    public void onFailure(Response2 errMes) {
        // Only reports the error; the heart_rate already set locally in onClick stays as it is.
        ToastHelper.showText(context, context.getString(R.string.saveerror));
    }

}
