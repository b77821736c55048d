package com.ralvitec.evaluation;

import android.os.Environment;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ThemeConfig;

import com.lzy.okhttputils.OkHttpUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralvitec.evaluation.common.BaseApplication;
import com.ralvitec.evaluation.helper.UILImageLoader;
import com.ralvitec.evaluation.helper2.UserSession;
import com.ralvitec.evaluation.service.config.UrlConfig;
import com.ralvitec.evaluation.service.errors.ErrorHandler;
import com.selmeria.android.sdk_ideal.application.IdealApplication;

import java.io.File;

/**
 * The app's Application: the global set-up every screen relies on.
 * The server address comes from the manifest meta-data BASE_URL; the system property
 * evaluation.base_url overrides it (the tests and the start command point it at the
 * stand-in backend on this machine).
 */
public class MApplication extends BaseApplication {

    public static MApplication getInstance() {
        return (MApplication) BaseApplication.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        String baseUrl = System.getProperty("evaluation.base_url", getMetaDataValue("BASE_URL", UrlConfig.getBaseUrl()));
        UrlConfig.configure(UrlConfig.testMode, baseUrl, baseUrl);
        OkHttpUtils.init(this);
        OkHttpUtils.getInstance().addCommonHeaders(UserSession.getHeaders(this)).addCommonParams(UserSession.getParams(this));
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        ErrorHandler.getInstance().init(this, LoginActivity.class);
        IdealApplication.init(this);
        GalleryFinal.init(new FunctionConfig(
                new CoreConfig(this, new UILImageLoader(), new File(Environment.getExternalStorageDirectory(), "DCIM/Camera")),
                new ThemeConfig(), null));
    }
}
