/*
 * Backs a RecyclerView feed of class-zone posts, each shown as a text card, a picture-and-audio
 * card or a video card. getItemViewType classifies each ClassZoneInfo once, caching the type on
 * the item, splitting its files into pictures and audios and deriving its like summary.
 * createHolder inflates the matching layout, and bindViewHolder fills the shared header, like and
 * label views and then the type-specific parts. Click listeners read the item position stored in
 * view tags and call the like, unlike or delete requests, whose callbacks update items and refresh
 * the list. Every audio adapter a picture holder creates is kept, so playback state can be reset
 * and redrawn at once.
 */
package com.ralvitec.evaluation.practiceplan.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.evaluation.bean.servicebean.OAuthBean;
import com.ralvitec.evaluation.common.config.AudioPaths;
import com.ralvitec.evaluation.common.base.storage.util.ToastUtils;
import com.ralvitec.evaluation.common.util.FileUtils;
import com.ralvitec.evaluation.common.util.JsonUtils;
import com.ralvitec.evaluation.common.util.NetworkUtils;
import com.ralvitec.evaluation.practiceplan.R;
import com.ralvitec.evaluation.practiceplan.action.FileOpenAction;
import com.ralvitec.evaluation.practiceplan.activity.PicPreviewActivity;
import com.ralvitec.evaluation.practiceplan.activity.VisibleActivity;
import com.ralvitec.evaluation.practiceplan.bean.ClassZoneInfo;
import com.ralvitec.evaluation.practiceplan.bean.FileItemInfo;
import com.ralvitec.evaluation.practiceplan.bean.HadGoodInfo;
import com.ralvitec.evaluation.practiceplan.bean.KidInfo;
import com.ralvitec.evaluation.practiceplan.bean.LikeInfo;
import com.ralvitec.evaluation.practiceplan.bean.VideoInfo;
import com.ralvitec.evaluation.practiceplan.manager.AudioPlayerManager;
import com.ralvitec.evaluation.practiceplan.utils.PictureStore;
import com.ralvitec.evaluation.service.config.UrlConfig;
import com.ralvitec.evaluation.service.dialog.CustomDialog;
import com.ralvitec.evaluation.service.image.ImageLoaderHelper;
import com.ralvitec.evaluation.service.listener.ViewClickListener;
import com.ralvitec.evaluation.service.network.request.RequestManager;
import com.ralvitec.evaluation.service.network.request.Response2;
import com.ralvitec.evaluation.service.network.request.ResponseListener;
import com.ralvitec.evaluation.service.helper.DialogFactory;
import com.ralvitec.evaluation.service.helper.LoadingDialogManager;
import com.ralvitec.evaluation.service.util.SessionManager;
import com.ralvitec.evaluation.service.util.ToastHelper;
import com.ralvitec.evaluation.service.view.ScrollGridView;
import com.ralvitec.evaluation.service.view.ScrollListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The holders are inner classes, so their listeners reach items, context and this adapter's
 * request methods directly.
 */
public class ClassZoneAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<ClassZoneInfo> items;
    /**
     * View-type codes, also written into ClassZoneInfo.type once an item is classified; an item
     * whose type is still -1 has not been classified by getItemViewType yet.
     */
    private final int TYPE_PIC = 0;
    private final int TYPE_TEXT = 2;
    private final int TYPE_VIDEO = 1;
    /**
     * Request tags passed to RequestManager with the like, unlike and delete posts.
     */
    private final String TAG_LIKE = "like_tag";
    private final String TAG_UNLIKE = "unlike_tag";
    private final String TAG_DELETE = "delete_dynamic_tag";
    /**
     * The logged-in user's display data, read once from the session in the constructor. These stay
     * empty strings when no OAuth data exists, so comparisons with publisher and liker ids then
     * never match.
     */
    private String nickName = "";
    private String userId = "";
    private String userAvatar = "";
    private int userGender = 0;
    /**
     * Every AudioListAdapter created by a PicViewHolder is appended here and never removed, so
     * notifyAudioAdapters can redraw all of them after playback stops.
     */
    private List<AudioListAdapter> audioAdapters = new ArrayList<AudioListAdapter>();
    /**
     * Index chosen by a tap on a delete icon and read by the confirmation dialog's OK callback; -1
     * means no delete is pending.
     */
    private int deletePosition = -1;
    public ClassZoneAdapter(Context context, List<ClassZoneInfo> items) {
        super();
        this.context = context;
        this.items = items;
        OAuthBean oauth = SessionManager.getOAuth(context);
        if (oauth != null) {
            this.nickName = oauth.getUserNickName();
            // A missing or literal "null" nickname falls back to the mobile number, and that value
            // is also sent as liker_name in like requests.
            if (TextUtils.isEmpty(this.nickName)||"null".equalsIgnoreCase(this.nickName)) {
                this.nickName = oauth.getUserMobile();
            }
            this.userId = oauth.getUserId();
            this.userAvatar = oauth.getUserAvatar();
            this.userGender = oauth.getUserGender();
        }
        // trimString turns null into an empty string, so the later equals calls on these fields
        // never run on null.
        this.nickName = trimString(this.nickName);
        this.userId = trimString(this.userId);
    }

    /**
     * Returns "" for null or empty input and otherwise the trimmed string; for example "  Ann "
     * becomes "Ann".
     */
    public static String trimString(String str) {
        String strNew = "";
        if (!TextUtils.isEmpty(str)) {
            strNew = str.trim();
        }
        return strNew;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        ClassZoneInfo classzoneinfo = this.items.get(position);
        // 首次计算类型时，同时整理点赞信息并拆分音频和图片
        if (classzoneinfo.type == -1) {
            updateLikeState(classzoneinfo);
            // No files makes a text card. Otherwise the first file alone decides: file_type 3
            // makes the whole post a video card, and any other value makes it a picture card.
            if (classzoneinfo.files == null || classzoneinfo.files.size() == 0) {
                classzoneinfo.type = TYPE_TEXT;
                viewType = TYPE_TEXT;
            } else if (classzoneinfo.files.get(0).file_type == 3) {
                classzoneinfo.type = TYPE_VIDEO;
                viewType = TYPE_VIDEO;
            } else {
                classzoneinfo.type = TYPE_PIC;
                if (classzoneinfo.audios == null) {
                    classzoneinfo.audios = new ArrayList<FileItemInfo>();
                }
                if (classzoneinfo.pics == null) {
                    classzoneinfo.pics = new ArrayList<FileItemInfo>();
                }
                // Audios (file_type 1) and pictures (file_type 2) are appended as the same object
                // references held in files, so flags set through files also show in these lists;
                // other file types are left out. This runs only once per item, because type is no
                // longer -1 afterwards.
                for (int i = 0; i < classzoneinfo.files.size(); i++) {
                    if (classzoneinfo.files.get(i).file_type == 1) {
                        classzoneinfo.audios.add(classzoneinfo.files.get(i));
                    } else if (classzoneinfo.files.get(i).file_type == 2) {
                        classzoneinfo.pics.add(classzoneinfo.files.get(i));
                    }
                }
                viewType = TYPE_PIC;
            }
        } else {
            // Already classified: the cached type is reused, so pics and audios are not appended a
            // second time.
            viewType = classzoneinfo.type;
        }
        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder builds only BaseViewHolder2 or its subclasses.
        bindViewHolder((BaseViewHolder2) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Builds likesStr from every liker except the current user, joined with "、", and sets isLike
     * and userLikeInfo when the current user is among them. A liker counts as the current user
     * only when teacher_id equals userId and liker_type is 1. Entries with liker_type 2 get the
     * parent suffix string appended to the name.
     */
    private void updateLikeState(ClassZoneInfo classzoneinfo) {
        classzoneinfo.likesStr = "";
        if (classzoneinfo.likes != null && classzoneinfo.likes.size() > 0) {
            for (int i = 0; i < classzoneinfo.likes.size(); i++) {
                LikeInfo totalLike = classzoneinfo.likes.get(i);
                if (totalLike != null) {
                    if (this.userId.equals("" + totalLike.teacher_id)&&totalLike.liker_type==1) {// 当前用户赞过
                        classzoneinfo.isLike = true;
                        classzoneinfo.userLikeInfo = totalLike;
                    } else {// 不是此用户，就记录谁赞过
                        if (!TextUtils.isEmpty(classzoneinfo.likesStr)) {
                            classzoneinfo.likesStr = classzoneinfo.likesStr + "、";
                        }
                        if(totalLike.liker_type==2)
                            classzoneinfo.likesStr = classzoneinfo.likesStr + trimString(totalLike.liker_name+ context.getString(R.string.the_parent));
                        else
                            classzoneinfo.likesStr = classzoneinfo.likesStr + trimString(totalLike.liker_name);
                    }
                }
            }
        }
        // likeNum counts only the other likers, and bind adds one back while isLike is set. For
        // example, three likes that include the current user give likeNum 2 and a shown count of
        // 3. With null likes, likeNum keeps its previous value.
        if (classzoneinfo.likes != null && classzoneinfo.isLike) {
            classzoneinfo.likeNum = classzoneinfo.likes.size() - 1;
        } else if (classzoneinfo.likes != null) {
            classzoneinfo.likeNum = classzoneinfo.likes.size();
        }
    }

    public void bindViewHolder(BaseViewHolder2 holder, int i) {
        // The position is written into each clickable icon's tag, and the click listeners read it
        // back from there, so the tags have to be refreshed on every bind.
        holder.rangeIcon.setTag(Integer.valueOf(i));
        holder.goodIcon.setTag(Integer.valueOf(i));
        holder.deleteIcon.setTag(Integer.valueOf(i));
        ClassZoneInfo classzoneinfo = items.get(i);
        KidInfo info = classzoneinfo.publisher_info;
        //bind name/age/head
        if (classzoneinfo.isLocalCache) {
            holder.nameText.setText(nickName);
            holder.ageText.setText("");
            holder.ageText.setVisibility(View.GONE);
            int resIdDefaultAvatar = R.drawable.default_avatar_girl;
            if (userGender == 2) {
                resIdDefaultAvatar = R.drawable.default_avatar_girl;
            } else {
                resIdDefaultAvatar = R.drawable.default_avatar_boy;
            }
            if (!TextUtils.isEmpty(userAvatar)) {
                ImageLoaderHelper.getInstance().displayImage(userAvatar, holder.headIcon,
                        resIdDefaultAvatar, resIdDefaultAvatar);
            } else {
                holder.headIcon.setImageResource(resIdDefaultAvatar);
            }
        } else if (info != null) {
            holder.nameText.setText(trimString(info.name));
            // Age is hidden on the user's own posts. For other posts age_month is split into years
            // and months: 27 gives 2 years 3 months, 12 gives only the year part, 5 only the month
            // part, and 0 an empty label.
            if (("" + classzoneinfo.publisher).equals(userId)) {
                holder.ageText.setText("");
                holder.ageText.setVisibility(View.GONE);
            } else {
                int yearcount = info.age_month / 12;
                String year = yearcount == 0 ? "" : yearcount + context.getString(R.string.year);
                int monthcount = info.age_month % 12;
                String month = monthcount == 0 ? "" : monthcount + context.getString(R.string.single_month);
                holder.ageText.setText(year + month);
                holder.ageText.setVisibility(View.VISIBLE);
            }
            // publisher_type 1 uses the adult female/male defaults and any other type the girl/boy
            // ones; gender 2 selects the female variant in both cases.
            int defaultAvatar = R.drawable.default_avatar_girl;
            if (classzoneinfo.publisher_type == 1) {
                if (info.gender == 2) {
                    defaultAvatar = R.drawable.default_avatar_female;
                } else {
                    defaultAvatar = R.drawable.default_avatar_male;
                }
            } else {
                if (info.gender == 2) {
                    defaultAvatar = R.drawable.default_avatar_girl;
                } else {
                    defaultAvatar = R.drawable.default_avatar_boy;
                }
            }
            if (!TextUtils.isEmpty(info.avatar)) {
                ImageLoaderHelper.getInstance().displayImage(info.avatar, holder.headIcon, defaultAvatar, defaultAvatar);
            } else {
                holder.headIcon.setImageResource(defaultAvatar);
            }
        }
        // bind time
        if (classzoneinfo.isLocalCache) {
            // Cached posts already hold a display-ready time string, so it is shown as is.
            holder.timeText.setText(classzoneinfo.create_time);
        } else {
            // Server times are parsed as GMT after dropping anything from the first dot on, so a
            // value ending in ":05.123" is read up to ":05". The output formatters use the
            // device's default time zone. A time on the current local day shows the today string
            // plus HH:mm, any other day shows yyyy-MM-dd HH:mm, and an unparsable time leaves the
            // text empty.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                SimpleDateFormat sdfdate = new SimpleDateFormat("yyyy-MM-dd");
                Date parseDate = sdf.parse(classzoneinfo.create_time.split("[.]")[0]);
                if (trimString(sdfdate.format(parseDate)).equals(trimString(sdfdate.format(new Date())))) {
                    SimpleDateFormat sdftime = new SimpleDateFormat("HH:mm");
                    holder.timeText.setText(context.getString(R.string.today) + "  " + sdftime.format(parseDate));
                } else {
                    SimpleDateFormat sdfdatetime = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    holder.timeText.setText(sdfdatetime.format(parseDate));
                }
            } catch (ParseException ex) {
                holder.timeText.setText("");
                ex.printStackTrace();
            }
        }
        // bind labels
        holder.labels.clear();
        // holder.labels is the same list that was handed to labelAdapter, so it is cleared and
        // refilled in place before notifying; assigning a new list would detach it from the
        // adapter.
        if (classzoneinfo.labels != null && classzoneinfo.labels.size() > 0) {
            holder.labels.addAll(classzoneinfo.labels);
        }

        holder.labelAdapter.notifyDataSetChanged();
        // forceLayout makes the grid measure again, since the number of labels can differ from the
        // item this holder showed before.
        holder.labelGrid.forceLayout();
        // other widget value
        if (classzoneinfo.isLike) {
            // When liked, the count shows likeNum plus the user, and the user's nickname comes
            // first in the liker text. The three leading tabs are part of the displayed text.
            holder.goodIcon.setImageResource(R.drawable.ic_good_selected);
            holder.goodNum.setText("" + (classzoneinfo.likeNum + 1));
            if (TextUtils.isEmpty(classzoneinfo.likesStr)) {
                holder.goodPersonsText.setText("\t\t\t" + nickName);
            } else {
                holder.goodPersonsText.setText("\t\t\t" + nickName + "、" + classzoneinfo.likesStr);
            }
        } else {
            holder.goodIcon.setImageResource(R.drawable.ic_good_normal);
            holder.goodNum.setText(classzoneinfo.likeNum == 0 ? "" : "" + classzoneinfo.likeNum);
            holder.goodPersonsText.setText("\t\t\t" + classzoneinfo.likesStr);
        }
        // The liker row is hidden only when there are no other likers and the user has not liked
        // the post.
        if (TextUtils.isEmpty(classzoneinfo.likesStr) && !classzoneinfo.isLike) {
            holder.goodPersonsRoot.setVisibility(View.GONE);
        } else {
            holder.goodPersonsRoot.setVisibility(View.VISIBLE);
        }
        holder.contentText.setText(trimString(classzoneinfo.message));
        // 本地缓存的view控制
        if (classzoneinfo.isLocalCache) {
            // Cached posts have no server topic, so the like and visibility controls stay
            // invisible and keep their layout space, while delete stays available for removing the
            // local copy.
            holder.goodIcon.setVisibility(View.INVISIBLE);
            holder.goodNum.setVisibility(View.INVISIBLE);
            holder.rangeIcon.setVisibility(View.INVISIBLE);
            holder.deleteIcon.setVisibility(View.VISIBLE);
        } else {
            holder.goodIcon.setVisibility(View.VISIBLE);
            holder.goodNum.setVisibility(View.VISIBLE);
            // The publisher id is compared as a string against userId, and publisher_type must
            // also be 1; otherwise both icons are removed from the layout with GONE.
            if (("" + classzoneinfo.publisher).equals(userId)&&classzoneinfo.publisher_type==1) {// 只显示此登录用户所发布的动态
                holder.rangeIcon.setVisibility(View.VISIBLE);
                holder.deleteIcon.setVisibility(View.VISIBLE);
            } else {
                holder.rangeIcon.setVisibility(View.GONE);
                holder.deleteIcon.setVisibility(View.GONE);
            }

        }
        // This depends on classzoneinfo.type having been set by getItemViewType, which
        // RecyclerView calls before it creates and binds this holder, so the casts match the
        // holder built by createHolder. Text cards need nothing more.
        switch (classzoneinfo.type) {
            case TYPE_PIC:
                PicViewHolder picViewHolder = (PicViewHolder) holder;
                // The grid's tag carries the holder, so the picture click listener can find the
                // list it should preview.
                picViewHolder.picGrid.setTag(picViewHolder);
                // Like the labels, pics and audios are the lists owned by the holder's adapters,
                // so they are refilled in place.
                picViewHolder.pics.clear();
                if (classzoneinfo.pics != null && classzoneinfo.pics.size() > 0) {
                    picViewHolder.pics.addAll(classzoneinfo.pics);
                }
                picViewHolder.picAdapter.notifyDataSetChanged();
                picViewHolder.picGrid.forceLayout();
                picViewHolder.audios.clear();
                if (classzoneinfo.audios != null && classzoneinfo.audios.size() > 0) {
                    picViewHolder.audios.addAll(classzoneinfo.audios);
                }
                picViewHolder.audioAdapter.notifyDataSetChanged();
                picViewHolder.audioList.forceLayout();
                break;
            case TYPE_VIDEO:
                VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
                if (videoViewHolder.videoPic != null) {
                    // The video thumbnail gets the position tag that videoClickListener reads.
                    videoViewHolder.videoPic.setTag(Integer.valueOf(i));
                }
                break;
        }
    }

    private void openVideo(Context context, String localPath) {
        FileUtils.openFile(context, localPath, "video/*");
    }

    /**
     * Inflates the layout for the given type; an unknown viewType leaves both the view and the
     * holder null.
     */
    public BaseViewHolder2 createHolder(ViewGroup parent, int viewType) {
        BaseViewHolder2 viewHolder = null;
        View view = null;
        switch (viewType) {
            case TYPE_PIC:
                view = LayoutInflater.from(context).inflate(
                        R.layout.class_zone_pic_type_item, parent, false);
                viewHolder = new PicViewHolder(view);
                break;
            case TYPE_VIDEO:
                view = LayoutInflater.from(context).inflate(
                        R.layout.class_zone_video_type_item, parent, false);
                viewHolder = new VideoViewHolder(view);
                break;
            case TYPE_TEXT:
                view = LayoutInflater.from(context).inflate(
                        R.layout.class_zone_text_type_item, parent, false);
                viewHolder = new BaseViewHolder2(view);
                break;
            default:
                break;
        }
        return viewHolder;
    }

    /**
     * Posts the delete for the topic at position i, with the topic id in the URL path; the post
     * stays in the list until the callback reports success. When offline, only a toast is shown
     * and no loading dialog opens.
     */
    private void deleteTopic(final int i) {
        Context appContext = context.getApplicationContext();
        if (!NetworkUtils.isConnected(appContext)) {
            ToastHelper.showText(context, context.getString(R.string.network_unconnection));
            return;
        }
        // The loading dialog shown here is dismissed by the delete callback on both success and
        // failure.
        LoadingDialogManager.show(context);
        Map<String, String> paramsMap = new HashMap<String, String>();
        String url = String.format("%s/api/v2/topic/delete/%s", UrlConfig.getCircleUrl(), items.get(i).topic_id);
        RequestManager.getInstance().post(url,
                null, "1", 0, TAG_DELETE, null,
                createDeleteCallback(i));
    }

    /**
     * Stops the shared player, clears AudioListAdapter's static playing state, resets
     * audioIsPlaying on every file of every item and redraws all audio lists. Clearing the flags
     * through files is enough, because the audios lists hold the same objects.
     */
    public void stopAllAudio() {
        AudioPlayerManager.stop();
        AudioListAdapter.isPlaying = false;
        AudioListAdapter.playingPath = "";
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                List<FileItemInfo> audios = items.get(i).files;
                if (audios != null) {
                    for (int j = 0; j < audios.size(); j++) {
                        if (audios.get(j).audioIsPlaying) {
                            audios.get(j).audioIsPlaying = false;
                        }
                    }
                }
            }
        }
        notifyAudioAdapters();
    }

    private void notifyAudioAdapters() {
        if (audioAdapters != null && audioAdapters.size() > 0) {
            for (int i = 0; i < audioAdapters.size(); i++) {
                if (audioAdapters.get(i) != null) {
                    audioAdapters.get(i).notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Sends a like as JSON with the topic id, the session nickname as liker_name and liker_type 1,
     * which is the type updateLikeState uses to recognise the current user.
     */
    private void likeTopic(final int i) {
        Context appContext = context.getApplicationContext();
        if (!NetworkUtils.isConnected(appContext)) {
            ToastHelper.showText(context, context.getString(R.string.network_unconnection));
            return;
        }
        LoadingDialogManager.show(context);
        ClassZoneInfo classzoneinfo = items.get(i);
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("topic", "" + classzoneinfo.topic_id);
        paramsMap.put("liker_name", nickName);
        paramsMap.put("liker_type", "1");
        RequestManager.getInstance().post(String.format("%s/api/v2/topic/like", UrlConfig.getCircleUrl()),
                null, new JSONObject(paramsMap).toString(), 0, TAG_LIKE, null,
                this.createLikeCallback(i));
    }

    /**
     * i is the position captured when the request was sent, and the callback indexes items with it
     * when the reply arrives.
     */
    private ResponseListener createLikeCallback(final int i) {
        ResponseListener rlt = new ResponseListener() {

            @Override
            public void onSuccess(Response2 response) {
                LoadingDialogManager.dismiss();
                if (response == null || response.getTag() == null) {
                    ToastUtils.showToast(context,context.getString(R.string.operate_fail));
                    return;
                }
                String responseStr = response.getTag().toString();
                if (TextUtils.isEmpty(responseStr)) {
                    ToastUtils.showToast(context, context.getString(R.string.operate_fail));
                } else {
                    try {
                        // Only code 100 counts as success. The returned topic_like is stored as
                        // userLikeInfo so a later unlike can send its like_id, isLike is flipped
                        // and row i is redrawn. Any other code changes nothing and shows no toast.
                        // If the body cannot be read as JSON with an integer code, it is mapped
                        // straight to LikeInfo and handled as a success.
                        JSONObject jo = new JSONObject(responseStr);
                        int code = jo.getInt("code");
                        if (code == 100) {
                            HadGoodInfo hadGoodInfo = JsonUtils.getInstance().fromJson(responseStr,
                                    HadGoodInfo.class);
                            items.get(i).userLikeInfo = hadGoodInfo.topic_like;
                            // Flipping isLike leaves likeNum unchanged, and bind then shows
                            // likeNum + 1.
                            items.get(i).isLike = !items.get(i).isLike;
                            notifyItemChanged(i);
                        }
                    } catch (JSONException ex) {
                        LikeInfo likeinfo = JsonUtils.getInstance().fromJson(responseStr, LikeInfo.class);
                        items.get(i).userLikeInfo = likeinfo;
                        items.get(i).isLike = !items.get(i).isLike;
                        notifyItemChanged(i);
                    }
                }
            }

            @Override
            public void onFailure(Response2 response) {
                LoadingDialogManager.dismiss();
                ToastUtils.showToast(context,context.getString(R.string.operate_fail));
            }

        };
        return rlt;
    }

    /**
     * Sends an unlike with the like_id of the user's stored like; when userLikeInfo is null, the
     * body carries only liker_type.
     */
    private void unlikeTopic(final int i) {
        Context appContext = context.getApplicationContext();
        if (!NetworkUtils.isConnected(appContext)) {
            ToastHelper.showText(context, context.getString(R.string.network_unconnection));
            return;
        }
        LoadingDialogManager.show(context);
        ClassZoneInfo classzoneinfo = items.get(i);
        Map<String, String> paramsMap = new HashMap<String, String>();
        if (classzoneinfo.userLikeInfo != null) {
            paramsMap.put("like_id", "" + classzoneinfo.userLikeInfo.like_id);
        }
        paramsMap.put("liker_type", "1");
        RequestManager.getInstance().post(String.format("%s/api/v2/topic/unlike", UrlConfig.getCircleUrl()),
                null, new JSONObject(paramsMap).toString(), 0, TAG_UNLIKE,
                null, this.createUnlikeCallback(i));
    }

    private ResponseListener createUnlikeCallback(final int i) {
        ResponseListener rlt = new ResponseListener() {

            @Override
            public void onSuccess(Response2 response) {
                LoadingDialogManager.dismiss();
                if (response == null || response.getTag() == null) {
                    ToastUtils.showToast(context, context.getString(R.string.operate_fail));
                    return;
                }
                String responseStr = response.getTag().toString();
                if (TextUtils.isEmpty(responseStr)) {
                    ToastUtils.showToast(context,context.getString(R.string.operate_fail));
                } else {
                    // Any non-empty reply counts as success, and its content is not checked.
                    // isLike is flipped and the whole list is redrawn, so the shown count drops
                    // back to likeNum.
                    ClassZoneInfo classzoneinfo = items.get(i);
                    classzoneinfo.isLike = !classzoneinfo.isLike;
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Response2 response) {
                LoadingDialogManager.dismiss();
                ToastUtils.showToast(context,context.getString(R.string.operate_fail));
            }

        };
        return rlt;
    }

    /**
     * Any response with a non-null tag removes the post at the position captured when the delete
     * was requested, then redraws the list.
     */
    private ResponseListener createDeleteCallback(final int i) {
        ResponseListener rlt = new ResponseListener() {
            @Override
            public void onSuccess(Response2 response) {
                LoadingDialogManager.dismiss();
                if (response == null || response.getTag() == null) {
                    ToastUtils.showToast(context, context.getString(R.string.operate_fail));
                } else {
                    items.remove(i);
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Response2 response) {
                LoadingDialogManager.dismiss();
                ToastUtils.showToast(context, context.getString(R.string.operate_fail));
            }
        };
        return rlt;
    }

    /**
     * Holds the header, like row, text and label views shared by all three card types; subclasses
     * add picture/audio or video views. The listener fields below are initialised before the
     * constructor body runs, so they are already set when they are attached here.
     */
    class BaseViewHolder2 extends RecyclerView.ViewHolder {
        CircleImageView headIcon;
        TextView nameText;
        TextView ageText;
        TextView timeText;
        ImageView rangeIcon;
        ImageView deleteIcon;
        ImageView goodIcon;
        TextView goodNum;
        View goodPersonsRoot;
        TextView goodPersonsText;
        TextView contentText;
        ScrollGridView labelGrid;
        /**
         * Owned by labelAdapter through setItems and refilled by bindViewHolder.
         */
        List<String> labels = new ArrayList<String>();
        LabelListAdapter labelAdapter;

        public BaseViewHolder2(View itemView) {
            super(itemView);
            if (itemView != null) {
                headIcon = (CircleImageView) itemView
                        .findViewById(R.id.class_zone_item_head_icon);
                nameText = (TextView) itemView.findViewById(R.id.class_zone_item_head_name);
                ageText = (TextView) itemView.findViewById(R.id.class_zone_item_head_age);
                timeText = (TextView) itemView.findViewById(R.id.class_zone_item_head_time);
                rangeIcon = (ImageView) itemView.findViewById(R.id.class_zone_item_function_range);
                deleteIcon = (ImageView) itemView.findViewById(R.id.class_zone_item_function_delete);
                goodIcon = (ImageView) itemView.findViewById(R.id.class_zone_item_function_good);
                goodNum = (TextView) itemView.findViewById(R.id.class_zone_item_function_num);
                goodPersonsRoot = itemView.findViewById(R.id.class_zone_item_good_persons_root);
                goodPersonsText = (TextView) itemView.findViewById(R.id.class_zone_item_good_persons_tv);
                contentText = (TextView) itemView.findViewById(R.id.class_zone_item_content);
                labelGrid = (ScrollGridView) itemView.findViewById(R.id.class_zone_item_lable_gridview);
                labelAdapter = new LabelListAdapter(context);
                labelAdapter.setItems(labels);
                labelGrid.setAdapter(labelAdapter);
                rangeIcon.setOnClickListener(topicClickListener);
                goodIcon.setOnClickListener(likeClickListener);
                deleteIcon.setOnClickListener(deleteClickListener);
            }
        }
        /**
         * Opens the visibility screen for the tapped post, passing its topic_id.
         */
        private View.OnClickListener topicClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = (Integer) v.getTag();
                Intent intent = new Intent(context, VisibleActivity.class);
                intent.putExtra("topic_id", items.get(i).topic_id);
                context.startActivity(intent);
            }
        };
        private View.OnClickListener likeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position comes from the tag set in bindViewHolder, and the post's isLike
                // decides which request is sent.
                int i = (Integer) v.getTag();
                if (!items.get(i).isLike) {// 当用户没有点过赞时，点击之就是点赞时
                    likeTopic(i);
                } else {// 当用户已经是点过赞时，再击点之，应该就是取消赞了
                    unlikeTopic(i);
                }
            }
        };
        /**
         * Runs when the user confirms the dialog. It checks deletePosition against the current
         * list size again, because the list can be changed by other callbacks while the dialog is
         * open.
         */
        private ViewClickListener deleteCallback = new ViewClickListener() {
            @Override
            public void onClick(View v) {
                if (deletePosition == -1 || items.size() <= deletePosition) {
                    return;
                }
                stopAllAudio();// 删除动态前停止所有语音
                // For cached posts, the stored record whose itemnum equals localCacheRecordId is
                // found, and its picture file under CACHE_DIR, named "pic" plus itemnum, is
                // deleted. The post leaves the list only if that deletion succeeded. No matching
                // record, or a record with no file on disk, keeps the post and shows the
                // delete-failed toast.
                if (items.get(deletePosition).isLocalCache) {
                    ArrayList<VideoInfo> videoInfos = PictureStore.loadAll();
                    if (videoInfos != null && videoInfos.size() > 0) {
                        LoadingDialogManager.show(context);
                        boolean hadDeleted = false;
                        for (int i = 0; i < videoInfos.size(); i++) {
                            if (videoInfos.get(i).itemnum
                                    .equals(items.get(deletePosition).localCacheRecordId)) {
                                final String cameraPath = AudioPaths.CACHE_DIR + File.separator + "pic" + videoInfos.get(i).itemnum;
                                File cameraFile = new File(cameraPath);
                                if (cameraFile.exists()) {// 删除本地的照片
                                    try {
                                        PictureStore.deleteFile(cameraFile);
                                        hadDeleted = true;// 删除用户数据成功
                                    } catch (Exception ex) {
                                        hadDeleted = false;
                                    }
                                }
                                break;
                            }
                        }
                        if (hadDeleted) {
                            items.remove(deletePosition);
                        } else {
                            ToastUtils.showToast(context,context.getString(R.string.delete_fail));
                        }
                        // The list is redrawn and the loading dialog closed in both outcomes.
                        notifyDataSetChanged();
                        LoadingDialogManager.dismiss();
                    } else {
                        ToastUtils.showToast(context,context.getString(R.string.delete_fail));
                    }
                } else {// 网络缓存的删除
                    deleteTopic(deletePosition);// 网络数据未成功之前不移除此动态
                    // deletePosition is reset right after sending, because the delete callback
                    // uses its own captured index.
                    deletePosition = -1;
                }
            }
        };
        /**
         * Remembers the tapped position and asks for confirmation; the dialog's OK button runs
         * deleteCallback.
         */
        private View.OnClickListener deleteClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = (Integer) v.getTag();
                deletePosition = i;// 该变量保存当前需要删除的索引
                CustomDialog dialog = DialogFactory.getInstance()
                        .createDialog(
                                context,
                                context.getString(R.string.notify_title),
                                context.getString(R.string.sure_delete_dynamic));
                dialog.setOkListener(deleteCallback);
                dialog.show();
            }
        };
    }

    /**
     * Adds a picture grid and an audio list, each backed by a holder-owned list that
     * bindViewHolder refills.
     */
    class PicViewHolder extends BaseViewHolder2 {
        ScrollGridView picGrid;
        PicGridAdapter picAdapter;
        ScrollListView audioList;
        AudioListAdapter audioAdapter;
        List<FileItemInfo> pics = new ArrayList<FileItemInfo>();
        List<FileItemInfo> audios = new ArrayList<FileItemInfo>();

        public PicViewHolder(View itemView) {
            super(itemView);
            if (itemView != null) {
                picGrid = (ScrollGridView) itemView
                        .findViewById(R.id.class_zone_pic_type_item_gv);
                picAdapter = new PicGridAdapter(context);
                picAdapter.setItems(pics);
                picGrid.setAdapter(picAdapter);
                audioList = (ScrollListView) itemView
                        .findViewById(R.id.class_zone_item_audio_list);
                // The audio adapter also receives this adapter and the full items list, and
                // registering it in audioAdapters lets stopAllAudio redraw it.
                audioAdapter = new AudioListAdapter(context, ClassZoneAdapter.this, items);
                audioAdapters.add(audioAdapter);
                audioAdapter.setItems(audios);
                audioList.setAdapter(audioAdapter);
                picGrid.setOnItemClickListener(itemClickListener);
            }
        }

        /**
         * Opens the picture preview at the tapped index, with the holder's current pics list as a
         * Serializable extra; with an Activity context the scale-in transition is applied.
         */
        private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // The holder is taken from the grid's tag, which bindViewHolder sets on every bind
                // of a picture card.
                PicViewHolder holder = (PicViewHolder) parent.getTag();
                Intent intent = new Intent(context, PicPreviewActivity.class);
                intent.putExtra("pics", (Serializable) holder.pics);
                intent.putExtra("index", pos);
                context.startActivity(intent);
                if (context instanceof Activity) {
                    ((Activity) context).overridePendingTransition(R.anim.gf_scale_in_center, R.anim.gf_nothing);// 缩放进入放大的
                }
            }
        };
    }

    /**
     * Adds the video thumbnail; a tap on it plays the post's first file.
     */
    class VideoViewHolder extends BaseViewHolder2 {
        ImageView videoPic;
        public VideoViewHolder(View itemView) {
            super(itemView);
            if (itemView != null) {
                videoPic = (ImageView) itemView
                        .findViewById(R.id.class_zone_video_type_item_video_pic);
                videoPic.setOnClickListener(videoClickListener);
            }
        }

        // 先判断本地是否存在，存在则直接播放，否则下载后播放
        private View.OnClickListener videoClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag();
                // Nothing happens when the post has no files or when the first file has an empty
                // path.
                if (items.get(position).files == null
                        || items.get(position).files.size() <= 0
                        || TextUtils.isEmpty(items.get(position).files.get(0).file)) {
                    return;
                }
                // Local files are opened only if they still exist; a missing file is ignored
                // without a message.
                if (items.get(position).files.get(0).isLocalCache) {
                    String localPath = trimString(items.get(position).files
                            .get(0).file);
                    File videoFile = new File(localPath);
                    if (videoFile.exists()) {
                        openVideo(context, videoFile.getAbsolutePath());
                    }
                } else {
                    Context appContext = context.getApplicationContext();
                    if (!NetworkUtils.isConnected(appContext)) {
                        ToastHelper.showText(context, context.getString(R.string.network_unconnection));
                        return;
                    }
                    // Remote videos are stored in DOWNLOAD_DIR under the last path segment of the
                    // URL, and the directory is created when absent.
                    File downloadDir = new File(AudioPaths.DOWNLOAD_DIR);
                    if (!downloadDir.exists()) {
                        downloadDir.mkdirs();
                    }
                    final String remote = trimString(items.get(position).files.get(0).file);//远程路径string
                    // The substring starts at the last slash and keeps it, so it can be appended
                    // straight to the directory path; for example ".../v/clip.mp4" gives
                    // "/clip.mp4".
                    String downFileName = remote.substring(remote.lastIndexOf("/"));//下载后的文件的名称
                    File downFile = new File(downloadDir.getAbsolutePath() + downFileName);
                    // A copy downloaded earlier is opened directly; otherwise the download starts,
                    // and FileOpenAction is given the same target path.
                    if (downFile.exists()) {
                        FileUtils.openFile(context, downFile);
                    } else {
                        FileOpenAction videoOpenAction = new FileOpenAction(context, downloadDir.getAbsolutePath() + downFileName);
                        RequestManager.getInstance().download(remote, null,
                                null, 1, null, videoOpenAction,
                                downloadDir.getAbsolutePath(), downFileName);
                    }
                }
            }
        };
    }
}
