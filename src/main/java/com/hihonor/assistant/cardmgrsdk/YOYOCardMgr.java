/*
 * Builds one shared set of card ability objects from the class names in BuildConfig.SERVICE and
 * hands them out by interface. The private constructor runs once, on the first getInstance call,
 * and fills the ability array. Each get...Service method scans that array for the first entry that
 * implements the wanted interface. init passes the application context to every ability that was
 * created.
 */
package com.hihonor.assistant.cardmgrsdk;

import android.content.Context;

import com.hihonor.assistant.cardmgr.utils.LogUtil;
import com.hihonor.assistant.cardmgrsdk.ability.ICardAbility;
import com.hihonor.assistant.cardmgrsdk.ability.ICardSenderAbility;
import com.hihonor.assistant.cardmgrsdk.ability.IPromoteCardAbility;
import com.hihonor.assistant.cardmgrsdk.ability.IRecommendAbility;
import com.hihonor.assistant.cardmgrsdk.ability.IYOYOCardDisplay;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

/**
 * 卡片管理
 */
public class YOYOCardMgr {
    private static final String TAG = "YOYOCardMgr";
    /**
     * One slot per name in BuildConfig.SERVICE, in the same order; a slot stays null when its
     * class could not be created or does not implement ICardAbility.
     */
    private ICardAbility[] mCardAbility;

    private YOYOCardMgr() {
        try {
            String[] service = BuildConfig.SERVICE;
            mCardAbility = new ICardAbility[service.length];
            for (int i = 0; i < mCardAbility.length; i++) {
                // Every listed class needs a no-argument constructor, and setAccessible lets it be
                // private.
                Constructor<?> constructor = Class.forName(service[i]).getDeclaredConstructor();
                constructor.setAccessible(true);
                Object abilityInstance = constructor.newInstance();
                if (abilityInstance instanceof ICardAbility) {
                    mCardAbility[i] = (ICardAbility) abilityInstance;
                } else {
                    // The slot is left null and the loop goes on to the next name.
                    LogUtil.err(TAG, "cant set ability instance,you may set wrong channel");
                }
            }
        } catch (IllegalAccessException | InstantiationException | InvocationTargetException e) {
            // Any failure ends the whole loop, so later slots stay null. For example, with three
            // names where the second class is missing, slot 0 is kept and slots 1 and 2 stay null.
            LogUtil.err(TAG, "cant new card ability you may reference wrong channel");
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            LogUtil.err(TAG, "cant find card ability you may reference wrong channel");
        }
    }

    /**
     * 获取类的实例
     *
     * @return YOYOCardMgr
     */
    public static YOYOCardMgr getInstance() {
        // The nested holder class is only initialised on this first call, and the JVM's class
        // initialisation makes that creation happen once even across threads.
        return Instance.HOLDER;
    }


    /**
     * 获取 显示卡片的业务实例
     *
     * @return 显示卡片的业务实例
     */
    public Optional<IYOYOCardDisplay> getDisplayService() {
        // If two abilities implement the display interface, the earlier one in the array wins; the
        // result is empty when none matches.
        return Optional.ofNullable(mCardAbility)
                .flatMap(abilitys -> Arrays.stream(mCardAbility)
                        .filter(Objects::nonNull)
                        .filter(ability -> ability instanceof IYOYOCardDisplay)
                        .findFirst()
                        .map(ability -> (IYOYOCardDisplay) ability));
    }

    /**
     * 获取 召回卡片的业务实例
     *
     * @return 召回卡片的业务实例
     */
    public Optional<IRecommendAbility> getRecommendService() {
        return Optional.ofNullable(mCardAbility)
                .flatMap(abilitys -> Arrays.stream(mCardAbility)
                        .filter(Objects::nonNull)
                        .filter(ability -> ability instanceof IRecommendAbility)
                        .findFirst()
                        .map(ability -> (IRecommendAbility) ability));
    }

    /**
     * 获取 准备召回数据的业务实例
     *
     * @return 准备召回数据的业务实例
     */
    public Optional<ICardSenderAbility> getSenderService() {
        return Optional.ofNullable(mCardAbility)
                .flatMap(abilitys -> Arrays.stream(mCardAbility)
                        .filter(Objects::nonNull)
                        .filter(ability -> ability instanceof ICardSenderAbility)
                        .findFirst()
                        .map(ability -> (ICardSenderAbility) ability));
    }

    /**
     * 获取 召回促显卡片的业务实例
     *
     * @return 准备促显数据的业务实例
     */
    public Optional<IPromoteCardAbility> getPromoteService() {
        // This getter has no null filter, but instanceof is false for null, so null slots are
        // skipped all the same.
        return Optional.ofNullable(mCardAbility)
                .flatMap(abilitys -> Arrays.stream(mCardAbility)
                        .filter(ability -> ability instanceof IPromoteCardAbility)
                        .findFirst()
                        .map(ability -> (IPromoteCardAbility) ability));
    }

    /**
     * 初始化方法
     *
     * @param context 上下文
     */
    public void init(Context context) {
        // A null context skips init for every ability.
        if (context == null) {
            LogUtil.err(TAG, " init context is null");
            return;
        }
        Optional.ofNullable(mCardAbility).map(abilitys -> {
            Arrays.stream(mCardAbility)
                    .filter(Objects::nonNull)
                    .forEach(ability -> {
                        try {
                            // Each ability gets the application context, not the caller's context.
                            ability.init(context.getApplicationContext());
                        } catch (NoClassDefFoundError e) {
                            // The error is caught per ability, so the remaining abilities still
                            // get initialised.
                            LogUtil.err(TAG, "cant init  cause some class  not Define or Found " + ability);
                        }
                    });
            return abilitys;
        });
    }


    private static final class Instance {
        private static final YOYOCardMgr HOLDER = new YOYOCardMgr();
    }

}
