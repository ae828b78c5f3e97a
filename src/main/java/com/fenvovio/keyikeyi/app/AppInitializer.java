package com.fenvovio.keyikeyi.app;

import android.app.Application;

import com.fenvovio.keyikeyi.adapter.list.ImageOptions;
import com.fenvovio.keyikeyi.utils.DataManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用启动时的一次性初始化(AppContext.onCreate 调用): 只做调用方默认已就绪、别处又不做的部分。
 */
public class AppInitializer {
	private static AppInitializer instance;

	public static synchronized AppInitializer getInstance() {
		if (instance == null) {
			instance = new AppInitializer();
		}
		return instance;
	}

	public void init(Application app) {
		// MessageListAdapter, MissionTalkAdapter, MIssionShareActivity and Activity_Recent_Contacts
		// use universal-image-loader's ImageLoader.getInstance() without configuring it.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(app)
				.defaultDisplayImageOptions(ImageOptions.getOptions())
				.build());
		// DataManager keeps the context of its first caller for the life of the process; some
		// callers pass the current activity, which may be null, so the application comes first.
		DataManager.getInstance(app);
	}
}
