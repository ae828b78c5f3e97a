package com.fenvovio.keyikeyi.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.imageloader.ImageLoader2;

import java.io.InputStream;

/**
 * 任务列表与详情共用的显示: 金额, 等级, 认证, 类型, 交易状态, 任务图片, 表情
 */
public class MissionViewUtils {

    /** "￥12.5", and "￥100" for a whole amount. */
    public static String formatMoney(float price) {
        return "￥" + (price == (long) price ? String.valueOf((long) price) : String.valueOf(price));
    }

    /** Levels 1 to 10 have their own icon; any other level shows ic_lv1. */
    public static int getLevelIcon(int level) {
        int[] icons = {R.drawable.ic_lv1, R.drawable.ic_lv2, R.drawable.ic_lv3, R.drawable.ic_lv4, R.drawable.ic_lv5,
                R.drawable.ic_lv6, R.drawable.ic_lv7, R.drawable.ic_lv8, R.drawable.ic_lv9, R.drawable.ic_lv10};
        return level >= 1 && level <= 10 ? icons[level - 1] : R.drawable.ic_lv1;
    }

    /** The approve badge: shown on for any certification (certified above 0). */
    public static int getMissionTypeIcon(int certified) {
        return certified > 0 ? R.drawable.approve_true : R.drawable.approve_false;
    }

    /** Type 1 需求, 2 供应, 3 捐赠, 4 筹款, with the backgrounds that the mission list uses for them. */
    public static void applyMissionType(int type, TextView view, Context context) {
        switch (type) {
            case 1:
                view.setText("需求");
                view.setBackgroundResource(R.drawable.maisisheng);
                break;
            case 2:
                view.setText("供应");
                view.setBackgroundResource(R.drawable.juan);
                break;
            case 3:
                view.setText("捐赠");
                view.setBackgroundResource(R.drawable.blue);
                break;
            case 4:
                view.setText("筹款");
                view.setBackgroundResource(R.drawable.chou);
                break;
            default:
                view.setText("");
                break;
        }
        view.setTextColor(context.getResources().getColor(R.color.white));
    }

    /** The trade status of an order, as the order screens handle each code. */
    public static void setMissionStatusText(TextView view, int status) {
        switch (status) {
            case 1:
                view.setText("待付款");
                break;
            case 2:
                view.setText("进行中");
                break;
            case 3:
                view.setText("未完成");
                break;
            case 4:
                view.setText("已完成");
                break;
            case 5:
                view.setText("申诉中");
                break;
            case 7:
                view.setText("申请放弃");
                break;
            case 8:
                view.setText("退款中");
                break;
            case 9:
                view.setText("已交付");
                break;
            default:
                view.setText("未知状态");
                break;
        }
    }

    /** The mission picture at url, or the default mission picture when there is none. */
    public static void loadImage(ImageView view, ImageLoader2 loader, String url) {
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(R.drawable.mission_iv_def);
        } else {
            loader.loadUrl(url, view);
        }
    }

    /**
     * An emotion message names its picture in the app's assets, as the emoticon grid
     * (YayaEmoGridView) offers it: "emotions.bundle/KK3.png". An unknown name shows the
     * failed-image picture.
     */
    public static Drawable getEmotionDrawable(Context context, String content) {
        try (InputStream in = context.getAssets().open(content)) {
            return new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
        } catch (Exception e) {
            return context.getResources().getDrawable(R.drawable.default_iv_faile);
        }
    }
}
