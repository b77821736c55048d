/*
 * Shows the signed-in user's profile screen: the avatar, the display name, the cache size, and
 * menu rows that open other screens, log out, clear caches or switch role. onViewCreated looks up
 * the views and routes every row to the single onClick dispatcher. onFragmentResume refreshes the
 * cache size, name, avatar and role-row visibility from the session each time the screen resumes.
 * The avatar flow runs through onActivityResult: a picked image (request 1) or a captured one
 * (request 3) goes to cropImage, which launches request 2, and its result stores and displays the
 * cropped file; cropFile and cameraUri hold state between these asynchronous results.
 */
package com.ralvitec.evaluation.fragment;

import ralvitec.evaluation.question.activity.activity.QuestionActivity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvitec.evaluation.LoginActivity;
import com.ralvitec.evaluation.R;
import com.ralvitec.evaluation.activity.FindPasswActivity;
import com.ralvitec.evaluation.activity.SettingActivity;
import com.ralvitec.evaluation.babypad.helper.ImageCacheHelper;
import com.ralvitec.evaluation.bean.servicebean.OAuthBean;
import com.ralvitec.evaluation.bean.servicebean.Roles;
import com.ralvitec.evaluation.bean.servicebean.UserGender;
import com.ralvitec.evaluation.common.storage.AppConfig;
import com.ralvitec.evaluation.common.config.AudioPaths;
import com.ralvitec.evaluation.common.util.FileUriUtils;
import com.ralvitec.evaluation.common.util.FileUtils;
import com.ralvitec.evaluation.common.util.PreferenceUtil;
import com.ralvitec.evaluation.desk.activity.WorkActivity;
import com.ralvitec.evaluation.framework.fragment.RalvitecFragment;
import com.ralvitec.evaluation.framework.image.ImageOptions;
import com.ralvitec.evaluation.helper2.StorageUtils;
import com.ralvitec.evaluation.helper2.UserSession;
import com.ralvitec.evaluation.practiceplan.utils.PictureStore;
import com.ralvitec.evaluation.service.util.SessionManager;
import com.ralvitec.evaluation.service.util.ToastHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

public class MeFragment extends RalvitecFragment implements View.OnClickListener {
    public static final String TAG = MeFragment.class.getSimpleName();

    private ImageView avatarView;
    private TextView usernameView;
    private TextView cacheSizeText;

    private View feedbackItem;
    private View aboutItem;
    private View cacheItem;
    private View logoutItem;
    private View switchRoleItem;
    private View alertPasswItem;
    private View questionItem;
    private View deskItem;

    /**
     * Set by cropImage just before the crop is launched and read when request 2 returns; while it
     * is still null, a crop result is reported as an error toast.
     */
    private File cropFile;
    /**
     * Read when request 3 returns; if it is null, the capture is treated as failed even when the
     * result is RESULT_OK.
     */
    private Uri cameraUri;
    /**
     * Placeholder options for the avatar image; initViews starts with the male default and each
     * resume replaces it according to the session's gender.
     */
    private DisplayImageOptions defaultAvatarOptions;

    public MeFragment() {
    }

    public static MeFragment newInstance() {
        MeFragment fragment = new MeFragment();
        return fragment;
    }

    /**
     * Launches the system crop activity as request 2 for the given image, asking for a square
     * 240x240 JPEG written to avatar.jpg inside the temp directory, or inside a per-user
     * subdirectory when "user_id" is stored. If external storage is not mounted or the directory
     * can't be made, it shows a crop error toast instead.
     */
    private void cropImage(Uri uri) {
        String sdcardState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
            File dir = StorageUtils.getTmpDir();
            String userId = PreferenceUtil.getString(getApplicationContext(), "user_id", "");
            if (!TextUtils.isEmpty(userId)) {
                dir = new File(dir, userId);
            }
            // mkdirs is only attempted when the path does not exist yet; an existing path counts
            // as success without further checks.
            boolean saved = !dir.exists() && !dir.isFile() ? dir.mkdirs() : true;
            if (saved) {
                cropFile = new File(dir, "avatar.jpg");
                // The cropper writes its result to this Uri, so it must point at cropFile for
                // request 2 to find the image.
                Uri output = FileUriUtils.getUriForFile(getActivityContext(), cropFile);
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.setDataAndType(uri, "image/*");
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("outputX", 240);
                intent.putExtra("outputY", 240);
                intent.putExtra("return-data", true);
                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
                // Intent flags grant access to the intent's data Uri but not to a Uri passed in an
                // extra, so each activity that can handle the crop is granted read and write
                // access to the output Uri explicitly.
                List<ResolveInfo> resInfoList = getActivityContext().getPackageManager().queryIntentActivities(
                    intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    getActivityContext().grantUriPermission(packageName, output, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                                                                | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                // Request code 2 is the crop branch in onActivityResult.
                startActivityForResult(intent, 2);
                return;
            }
        }
        Toast.makeText(getActivityContext(), R.string.error_picture_crop, Toast.LENGTH_LONG).show();
    }

    /**
     * Looks up views in the inflated layout, so it can only run once the view exists, as
     * onViewCreated ensures.
     */
    private void initViews() {
        avatarView = (ImageView) findView(R.id.iv_avatar);
        usernameView = (TextView) findView(R.id.tv_username);
        feedbackItem = findView(R.id.piv_feedback);
        aboutItem = findView(R.id.piv_about);
        logoutItem = findView(R.id.rl_logout);
        switchRoleItem = findView(R.id.piv_switch_role);
        alertPasswItem = findView(R.id.piv_alert_passw);
        cacheItem = findView(R.id.piv_cache);
        cacheSizeText = (TextView) findView(R.id.tv_clear_data);
        questionItem = findView(R.id.question_QA);
        deskItem = findView(R.id.piv_desk);

        defaultAvatarOptions = ImageOptions.createSampledOptions(R.mipmap.default_avatar_male);
    }

    private void bindListeners() {
        avatarView.setOnClickListener(this);
        feedbackItem.setOnClickListener(this);
        aboutItem.setOnClickListener(this);
        logoutItem.setOnClickListener(this);
        switchRoleItem.setOnClickListener(this);
        alertPasswItem.setOnClickListener(this);
        cacheItem.setOnClickListener(this);
        questionItem.setOnClickListener(this);
        deskItem.setOnClickListener(this);
    }

    /**
     * Opens the login screen, finishes the hosting activity, then deletes the audio directory if
     * one is set; onClick calls it only after broadcasting the stop action and clearing the
     * session.
     */
    protected void logout() {
        Intent intent = new Intent();
        intent.setClass(getActivityContext(), LoginActivity.class);
        startActivity(intent);
        getBaseActivity().finish();
		
		//logout util delete audio_file
		if(AudioPaths.audioDir!=null)
          PictureStore.deleteDir(AudioPaths.audioDir);
    }

    /**
     * Three result branches cover the avatar flow: request 1 needs only a non-null data Uri,
     * without checking resultCode; request 3 needs RESULT_OK and a cameraUri; request 2 needs
     * RESULT_OK and a cropFile. A failed branch shows a matching error toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            if (data != null && data.getData() != null) {
                cropImage(data.getData());
            } else {
                Toast.makeText(getActivityContext(), R.string.error_photo_selection, Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK && cameraUri != null) {
                cropImage(cameraUri);
            } else {
                Toast.makeText(getActivityContext(), R.string.error_picture_capture, Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK && cropFile != null) {
                String path = cropFile.getAbsolutePath();
                // The same URI string is saved under "user_icon" and handed to the image loader,
                // so the stored value and the displayed image stay the same.
                PreferenceUtil.putValue(getApplicationContext(), "user_icon", StorageUtils.toFileUri(path));
                ImageLoader.getInstance().displayImage(StorageUtils.toFileUri(path), avatarView, defaultAvatarOptions);
            } else {
                Toast.makeText(getActivityContext(), R.string.error_picture_crop, Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 701) {
            if (resultCode != Activity.RESULT_CANCELED) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    data.getStringExtra("extra-args-output-file");
                    data.getBooleanExtra("extra-args-output-type", false);
                } else if (data != null) {
                    data.getStringExtra("extra-args-error-message");
                }
            }
        }
    }

    /**
     * Dispatches by comparing identity against the view fields that bindListeners registered.
     */
    @Override
    public void onClick(View v) {
        if (v == avatarView) {
        }
        if (v == feedbackItem) {
            Intent intent = new Intent();
            intent.setClass(getActivityContext(), SettingActivity.class);
            intent.putExtra("extra-args-switch-fragment", FeedbackFragment.TAG);
            startActivity(intent);
        } else if (v == aboutItem) {
            Intent intent = new Intent();
            intent.setClass(getActivityContext(), SettingActivity.class);
            intent.putExtra("extra-args-switch-fragment", AboutFragment.TAG);
            startActivity(intent);
        } else if (v == logoutItem) {
            // The order is: broadcast the stop action, clear the session, then navigate to login
            // and finish the activity.
            getApplicationContext().sendBroadcast(new Intent().setAction("com.ralvitec.evaluation.intent.action.STOP"));
            UserSession.clearSession(getApplicationContext());
            logout();
        } else if (v == switchRoleItem) {
            // The host activity must implement MyRolesFragment.RolesCallback, because that
            // fragment throws in onAttach otherwise.
            switchFragment(MyRolesFragment.TAG);
        }else if(v == alertPasswItem) {
            Intent intent = new Intent();
            // The password screen receives the trimmed alert_passw string as its "title" extra.
            intent.putExtra("title", getString(R.string.alert_passw).trim());
            intent.setClass(getActivityContext(),FindPasswActivity.class);
            startActivity(intent);
        } else if (v == cacheItem) {
            ImageCacheHelper.clearCache(getApplicationContext());
            //remove audio
			if(AudioPaths.audioDir!=null)
			   PictureStore.deleteDir(AudioPaths.audioDir);
            
            // The label is set directly rather than re-measured; the next resume recomputes it
            // from the folder size.
            cacheSizeText.setText("0.0M");
            ToastHelper.showText(getActivity(),getString(R.string.clear_cache_success));
		}else if(v == questionItem){
            startActivity(new Intent(getActivityContext(),QuestionActivity.class));
        }else if(v == deskItem){
            startActivity(new Intent(getActivityContext(),WorkActivity.class));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_me, container, false);
    }

    @Override
    public boolean onFragmentBackPressed() {
        return onActivityBackPressed();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
    }

    @Override
    public void onFragmentReshow() {
        // Re-runs onResume so a re-shown fragment refreshes like a resumed one.
        super.onFragmentReshow();
        onResume();
    }

    /**
     * Recomputes everything shown from current state on each resume, so changes made on other
     * screens, such as a role switch or a new login, appear when the user returns.
     */
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();

        double size = FileUtils.getFolderSize(AppConfig.appDir, 3);
        // The folder size gets an "M" suffix; for example, 12.5 is shown as "12.5M".
        cacheSizeText.setText(String.valueOf(size) + "M");

        ImageLoader.getInstance().resume();
        String username = "";
        String userIcon = "";
        OAuthBean oAuth = SessionManager.getOAuth(getActivityContext());
        if (oAuth != null) {
            username = oAuth.getUserNickName();
            // Falls back to the mobile number when the nickname is empty or the literal text
            // "null" in any letter case, such as "NULL".
            if(TextUtils.isEmpty(username) || "null".equalsIgnoreCase(username)){
                username = oAuth.getUserMobile();
             }
            userIcon = oAuth.getUserAvatar();
            // Only a gender equal to FEMALE gets the female placeholder; any other value uses the
            // male one.
            if(oAuth.getUserGender()==UserGender.FEMALE.getGender()){
                defaultAvatarOptions = ImageOptions.createSampledOptions(
                        R.mipmap.default_avatar_female);
            }else{
                defaultAvatarOptions = ImageOptions.createSampledOptions(
                        R.mipmap.default_avatar_male);
            }
        }
        // With no OAuth session, userIcon and username stay empty strings.
        ImageLoader.getInstance().displayImage(userIcon, avatarView, defaultAvatarOptions);
        usernameView.setText(username);
        // The switch-role row is hidden first and shown only when the session holds a non-empty
        // roles list.
        switchRoleItem.setVisibility(View.GONE);
        Roles roles = SessionManager.getRoles(getActivityContext());
        if(roles != null && roles.roles != null && roles.roles.size() > 0) {
            switchRoleItem.setVisibility(View.VISIBLE);
        } else {
            switchRoleItem.setVisibility(View.GONE);
        }
    }

    /**
     * initViews must run before bindListeners, because the listeners attach to the fields it
     * fills.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();
        bindListeners();
    }
}
