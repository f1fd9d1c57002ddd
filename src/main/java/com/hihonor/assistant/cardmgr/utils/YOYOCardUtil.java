/*
 * Static helpers for card management that share no state. One pair turns a list of display-type
 * indices 0 to 2 into a bitmask and tests a single type against such a mask. Two methods ask the
 * package manager whether one package is installed with a given split, and whether the assistant
 * package has a given bit set in its privateFlags, read by reflection. The last pair builds
 * stripped copies of CardInfo objects.
 */
package com.hihonor.assistant.cardmgr.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.hihonor.assistant.cardmgrsdk.model.CardInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * yoyo卡片工具类
 *
 */
public class YOYOCardUtil {
    private static final String TAG = "YOYOCardUtil";

    private static final String PKG_BRAIN = "com.hihonor.brain";

    private static final String SCENE_SPLIT = "scenebusiness";

    /**
     * 获取支持的卡片展示类型
     *
     * @param supportDisplayTypes 卡片展示类型，取值范围0到2
     * @return 支持的卡片展示类型位掩码，参数为空或无效时返回1
     */
    public static int supportCardDisplayTypes(int[] supportDisplayTypes) {
        // A null or empty array falls back to 1, the bit for type 0.
        if (supportDisplayTypes == null || supportDisplayTypes.length == 0) {
            return 1;
        }
        int index = 0;
        int resultType = 1;
        // Example: {0, 2} gives 1 << 0 = 1, then 1 | (1 << 2) = 5. A duplicate such as {1, 1} just
        // sets the same bit again and gives 2.
        for (int type : supportDisplayTypes) {
            // Any out-of-range entry discards the whole array and returns 1, never a partial mask.
            if (type < 0 || type > 2) {
                return 1;
            }
            // The first entry replaces the default of 1 instead of OR-ing into it, so {2} yields 4
            // rather than 5.
            if (index == 0) {
                resultType = 1 << type;
            } else {
                resultType |= 1 << type;
            }
            index++;
        }
        return resultType;
    }

    /**
     * 验证是否安装场景化大脑分包
     *
     * @param context context
     * @return true表示已安装
     */
    public static boolean isSupportScene(Context context) {
        if (context == null) {
            LogUtil.err(TAG, "context is null");
            return false;
        }
        PackageManager manager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            // A package that is not installed throws, and that counts as no scene support.
            packageInfo = manager.getPackageInfo(PKG_BRAIN, 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.err(TAG, "getInstalledSplit fail");
            return false;
        }
        if (packageInfo == null) {
            LogUtil.warn(TAG, "get packageInfo is null");
            return false;
        }
        String[] splitNameStr = packageInfo.splitNames;
        if (splitNameStr == null || splitNameStr.length == 0) {
            LogUtil.warn(TAG, "get splitNames is null");
            return false;
        }
        // The split must match exactly, including case; any other split names are ignored.
        for (String splitName : splitNameStr) {
            if (SCENE_SPLIT.equals(splitName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断assistant 是否为平台签名
     *
     * @param context context
     * @return true 表示平台签名  false不是平台签名
     */
    public static boolean checkAssistantPackage(Context context) {
        if (context == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo("com.hihonor.assistant", 0);
            boolean empower = false;
            // Reflection is used because privateFlags is not part of the public ApplicationInfo
            // API, and setAccessible is needed before it can be read.
            Field f = appInfo.getClass().getDeclaredField("privateFlags");
            if (f != null) {
                f.setAccessible(true);
                int systemFlag = f.getInt(appInfo);
                // 0x100000: 平台签名标志位
                if ((systemFlag & 0x100000) != 0) {
                    empower = true;
                } else {
                    empower = false;
                }
                LogUtil.info(TAG, "isSignedWithPlatformKey:" + empower);
            }
            // Every failure, whether the package is missing, the field is absent or access is
            // refused, reports false rather than throwing.
            return empower;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.err(TAG, "assistant not install!");
            return false;
        } catch (NoSuchFieldException e) {
            LogUtil.err(TAG, "NoSuchFieldException ,privateFlags  not found!");
            return false;
        } catch (IllegalAccessException e) {
            LogUtil.err(TAG, "method invoke error!");
            return false;
        }
    }

    /**
     * 清理卡片内容
     *
     * @param appCardInfos 删除卡片内容，仅保留更新时间和卡片标识
     * @return cardInfos
     */
    public static ArrayList<CardInfo> cleanCardContent(List<CardInfo> appCardInfos) {
        // Always returns a new list and never null. Null entries are skipped, so the result can be
        // shorter than the input.
        ArrayList<CardInfo> cardInfos = new ArrayList<>();
        if (appCardInfos == null || appCardInfos.isEmpty()) {
            return cardInfos;
        }
        for (CardInfo cardInfo : appCardInfos) {
            if (cardInfo == null) {
                LogUtil.warn(TAG, "cleanCardContent cardInfo is null!");
                continue;
            }
            CardInfo newCardInfo = cleanCardContent(cardInfo);
            cardInfos.add(newCardInfo);
        }
        return cardInfos;
    }

    /**
     * 清理卡片内容
     *
     * @param cardInfo 删除卡片内容，仅保留更新时间和卡片标识
     * @return cardInfo
     */
    public static CardInfo cleanCardContent(CardInfo cardInfo) {
        // The argument must be non-null, or this dereference throws. Any CardInfo field not set
        // below keeps the constructor's default in the copy.
        CardInfo newCardInfo = new CardInfo(cardInfo.getUniqueId(), cardInfo.getUpdateTime());
        newCardInfo.setBusiness(cardInfo.getBusiness());
        newCardInfo.setBusinessId(cardInfo.getBusinessId());
        newCardInfo.setDetailType(cardInfo.getDetailType());
        newCardInfo.setType(cardInfo.getType());
        newCardInfo.setSessionId(cardInfo.getSessionId());
        newCardInfo.setExposureDuration(cardInfo.getExposureDuration());
        newCardInfo.setExtras(cardInfo.getExtras());
        return newCardInfo;
    }

    /**
     * 判断当前主题是否契合参数
     *
     * @param currentType   当前主题
     * @param supportedType 契合主题
     * @return true 契合       false表示不契合
     */
    public static boolean isSupportCurrentType(int currentType, int supportedType) {
        // Example: with supportedType 5, type 2 gives 4 & 5 = 4, so true, and type 1 gives 2 & 5 =
        // 0, so false. Java uses only the low five bits of the shift, so 32 behaves like 0.
        return ((1 << currentType) & supportedType) != 0;
    }
}
