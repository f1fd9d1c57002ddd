/*
 * Client for a remote story recommendation engine that turns the app's local face database into a
 * person graph and stores the engine's answers back into that database. A caller gets an instance
 * from getClient, calls open, then startAnalyze, and finally close; getClient, open and close
 * throw IllegalThreadStateException on the main thread. startAnalyze handles only cross-time
 * requests. It builds the graph in getPersonGraph and compares the face count with the values kept
 * in the "sp_for_story_sdk" preferences to decide whether social analysis must run again. It sends
 * the graph inline or through shared memory, depending on its size. getResultFromBundle then
 * replaces the social tables, saves every story and returns the first one as the recommendation.
 */
package com.hihonor.mcs.intelligence.visionkit.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SharedMemory;
import android.system.ErrnoException;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.hihonor.mcs.intelligence.visionkit.core.EngineInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;
import com.hihonor.mcs.intelligence.visionkit.core.VisionBinderClient;
import com.hihonor.mcs.intelligence.visionkit.data.ClientInfo;
import com.hihonor.mcs.intelligence.visionkit.data.ResourceInfo;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.bean.CrossTimeStoryRequest;
import com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.bean.StoryCallBackConfig;
import com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.bean.StoryItemResultInfo;
import com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.bean.StoryRequest;
import com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.manager.StoryDatabaseManager;
import com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.manager.StoryResultItemHelper;
import com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.po.CentralPersonDb;
import com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.po.PersonConcurrentDb;
import com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.po.PersonDb;
import com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.po.PersonRelationDb;
import com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.po.SocialGroupDb;
import com.hihonor.mcs.intelligence.visionkit.data.socialanalysis.Person;
import com.hihonor.mcs.intelligence.visionkit.data.socialanalysis.PersonConcurrent;
import com.hihonor.mcs.intelligence.visionkit.data.socialanalysis.PersonGraph;
import com.hihonor.mcs.intelligence.visionkit.data.socialanalysis.PersonRelation;
import com.hihonor.mcs.intelligence.visionkit.data.socialanalysis.SocialGroup;
import com.hihonor.mcs.intelligence.visionkit.data.socialanalysis.SocialGroupResult;
import com.hihonor.mcs.intelligence.visionkit.log.VisionLog;
import com.hihonor.mcs.intelligence.visionkit.utils.GsonUtil;
import com.hihonor.mcs.intelligence.visionkit.utils.SharedMemoryUtil;

import java.lang.reflect.Type;
import java.nio.BufferOverflowException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 故事推荐API
 */
public class StoryRecommender extends VisionBinderClient {
    private static final String TAG = "StoryRecommender";
    /**
     * The same engine name is used for the availability check and as the engine this client binds
     * to.
     */
    private static final String ENGINE_NAME = "story_recommendation_solution_engine";

    /**
     * Paired with the client id in the "resource_info" parcel built by the constructor.
     */
    private static final String DEFAULT_MODEL_VERSION = "";
    /**
     * Upper bound applied to keepAliveTime in getClient; smaller values pass through unchanged.
     */
    private static final int MAX_KEEP_ALIVE_TIME = 360;
    /**
     * Wait argument given to the base open call.
     */
    private static final int PREPARE_WAIT_TIME = 5000;
    /**
     * Wait argument given to every base process call in processCrossTimeStory.
     */
    private static final int PROCESS_WAIT_TIME = 360000;

    /**
     * Expects baseBundle to hold a "client_info" parcel once the super constructor returns,
     * because its client id is read straight away; a missing parcel would make getClientId throw a
     * NullPointerException.
     */
    private StoryRecommender(Context appContext, int keepAliveTime, Map<Object, Object> info) {
        super(appContext, ENGINE_NAME, keepAliveTime, info);
        ClientInfo clientInfo = baseBundle.getParcelable("client_info");
        baseBundle.putParcelable("resource_info", new ResourceInfo(clientInfo.getClientId(),
                DEFAULT_MODEL_VERSION));
    }

    /**
     * 查询当前功能的可用性。引擎、特征检测、社交分析和图片精选都支持时才可用。
     *
     * @param context App应用程序上下文
     * @return 返回当前功能的可用状态码，SUPPORT:支持，UN_SUPPORT:不支持
     */
    public static FeatureAbility getAvailability(Context context) {
        // All four checks run on every call and are combined with a strict AND, so any result
        // other than SUPPORT, from any of them, yields UN_SUPPORT.
        FeatureAbility code1 = EngineInfoUtil.getAvailability(context, ENGINE_NAME);
        FeatureAbility code2 = FeatureDetector.getAvailability(context);
        FeatureAbility code3 = SocialAnalyser.getAvailability(context);
        FeatureAbility code4 = ImageCurationDetector.getAvailability(context);
        FeatureAbility code =
                (code1 == FeatureAbility.SUPPORT && code2 == FeatureAbility.SUPPORT &&
                code3 == FeatureAbility.SUPPORT && code4 == FeatureAbility.SUPPORT) ?
                FeatureAbility.SUPPORT : FeatureAbility.UN_SUPPORT;
        VisionLog.info(TAG, "getAvailability, code = " + code);
        return code;
    }

    /**
     * 创建客户端。
     *
     * @param appContext 应用程序上下文
     * @param keepAliveTime 客户端持续需要保持连接的时间，最大值为360，超过时按360计算
     * @param businessName 业务名称
     * @param info 扩展参数。检测器额外的信息。
     * @return 返回客户端StoryRecommender实例。
     */
    public static StoryRecommender getClient(Context appContext, int keepAliveTime, String businessName,
                                         Map<Object, Object> info) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Only the upper end is clamped: 500 becomes 360 and 100 stays 100, while zero or negative
        // values are passed on as given.
        int actualTime = keepAliveTime > MAX_KEEP_ALIVE_TIME ? MAX_KEEP_ALIVE_TIME : keepAliveTime;
        // Writes into the caller's map, so info must be non-null and mutable; an immutable map
        // makes put throw UnsupportedOperationException.
        info.put("businessName", businessName);
        return new StoryRecommender(appContext, actualTime, info);
    }

    /**
     * 该方法通过客户端与服务端建立连接。
     * 不能在主线程调用。
     *
     * @return 返回函数是否执行成功状态码
     * @throws IllegalThreadStateException 在主线程调用时抛出。
     */
    public int open() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        Bundle bundle = new Bundle();
        return super.open(bundle, PREPARE_WAIT_TIME);
    }

    /**
     * 该方法通过客户端与服务端断开连接。
     * 不能在主线程调用。
     *
     * @throws IllegalThreadStateException 在主线程调用时抛出。
     */
    public void close() {
        if (isMainThread()) {
            VisionLog.warn(TAG, "don't call this method in main thread");
            throw new IllegalThreadStateException();
        }
        // Cancel runs before close and its code is only logged, so close always follows whatever
        // the cancel returns.
        int code = super.cancel(new Bundle());
        VisionLog.info(TAG, "cancel code is : " + code);
        super.close(new Bundle());
    }

    /**
     * 故事推荐。
     *
     * @param request 推荐的请求入参
     * @return 推荐结果信息
     */
    public VisionResult<List<StoryItemResultInfo>> startAnalyze(StoryRequest request) {
        // A null request yields code 10002, while a request of any other type yields 10001; both
        // come with an empty list, never null.
        if (request == null) {
            VisionLog.error(TAG, "request should not be null.");
            return new VisionResult<>(10002, new ArrayList<StoryItemResultInfo>());
        }
        if (request instanceof CrossTimeStoryRequest) {
            VisionLog.info(TAG, "Cross Time Story Request");
            // The id is the current millis plus a random int that may be negative, summed as a
            // long (for example 1000 + (-5) gives "995"). It is set before processCrossTimeStory
            // serialises the request, so the id travels inside the JSON sent to the engine.
            String traceId = String.valueOf(System.currentTimeMillis() + new SecureRandom().nextInt());
            request.setTraceId(traceId);
            VisionLog.info(TAG, "current traceId is: " + traceId);
            return processCrossTimeStory((CrossTimeStoryRequest) request);
        } else {
            VisionLog.warn(TAG, "empty analyze.");
            return new VisionResult<>(10001, new ArrayList<StoryItemResultInfo>());
        }
    }

    /**
     * 处理跨时间故事发现请求
     *
     * @param request 跨时间请求参数
     * @return 推荐结果信息
     */
    private VisionResult<List<StoryItemResultInfo>> processCrossTimeStory(CrossTimeStoryRequest request) {
        // The type must be an actual ArrayList (another List implementation fails instanceof),
        // must not be empty and must have a non-null first element; a null type also fails here
        // and yields 10001.
        if (!(request.getType() instanceof ArrayList) || (request.getType().size() == 0) || (request.getType().get(0) == null)) {
            VisionLog.error(TAG, "story request type is illegal");
            return new VisionResult<>(10001, new ArrayList<StoryItemResultInfo>());
        }
        // list的type强转没有问题
        final ArrayList<String> types = (ArrayList<String>) request.getType();
        Bundle bundle = new Bundle();
        // Serialised after the traceId was set, so the bundle carries it.
        String crossTimeStoryRequestStr = GsonUtil.getInstance().toJson(request);
        bundle.putString("cross_time_story_request", crossTimeStoryRequestStr);
        // Stays true unless the re-analysis branch finds the graph too large for the bundle.
        boolean isSending = true;
        // A missing flag reads as 1, so the first call on a fresh install always asks for social
        // analysis.
        boolean count = appContext.getSharedPreferences("sp_for_story_sdk", Context.MODE_PRIVATE)
                .getInt("isShouldSocialAnalysis", 1) == 1;
        // The face count stored on the previous call; it reads as 0 when absent.
        int totalNumSaved = appContext
                .getSharedPreferences("sp_for_story_sdk", Context.MODE_PRIVATE).getInt("totalNum", 0);
        // Only the "person_summary" type triggers work; requests without it fall through to the
        // final 10001 result.
        if (types.contains("person_summary")) {
            VisionLog.info(TAG, "type contains story request");
            String personGraphStr = getPersonGraph(appContext);
            // The graph JSON is parsed back only to read its capped face count.
            PersonGraph personGraph = GsonUtil.getInstance().fromJson(personGraphStr,
                    PersonGraph.class);
            int totalNumNow = personGraph.getTotalNum();
            // Analysis is requested when the face count changed or the flag is still 1. For
            // example, saved 150 and now 180 triggers it, while saved 200, now 200 with the flag
            // at 0 skips it.
            if (totalNumNow != totalNumSaved || count) {
                VisionLog.info(TAG, "new face data update, need social analysis again");
                SharedPreferences spForSdkConfig = appContext.getSharedPreferences("sp_for_story_sdk", Context.MODE_PRIVATE);
                // The flag is set to 1 before sending and is cleared only when a social result is
                // saved in getResultFromBundle, so a failed or empty reply leaves the next call
                // asking for analysis again.
                final boolean spRes1 =
                        spForSdkConfig.edit().putInt("isShouldSocialAnalysis", 1).commit();
                final boolean spRes2 =
                        spForSdkConfig.edit().putInt("totalNum", totalNumNow).commit();
                if (spRes1) {
                    VisionLog.info(TAG, "write isShouldSocialAnalysis done");
                }
                if (spRes2) {
                    VisionLog.info(TAG, "write totalNum done");
                }
                // The only place where isSending can become false, which sends the graph over
                // shared memory.
                isSending = checkRequestSize(personGraphStr);

            } else {
                // When analysis is not needed, the graph is dropped and isSending stays true, so
                // the bundle path sends a null "person_graph".
                personGraphStr = null;
                // Rewrites the flag as 0 here, because this branch is reached only when it already
                // read 0.
                boolean spResult = appContext.getSharedPreferences("sp_for_story_sdk", Context.MODE_PRIVATE)
                        .edit().putInt("isShouldSocialAnalysis", 0).commit();
                if (spResult) {
                    VisionLog.info(TAG, "write sp done,don't SocialAnalysis");
                }
            }
            if (isSending) {
                VisionLog.info(TAG, "send graph directly");
                bundle.putString("person_graph", personGraphStr);
                Bundle bundleRes = super.process(bundle, PROCESS_WAIT_TIME);
                // A reply without "resultCode" is treated as error 10001.
                final int errorCode = bundleRes.getInt("resultCode", 10001);
                if (errorCode == 0) {
                    return getResultFromBundle(bundleRes);
                } else {
                    return new VisionResult<>(errorCode, new ArrayList<StoryItemResultInfo>());
                }
            } else {
                SharedMemory requestMemory = null;
                try {
                    VisionLog.info(TAG, "try to create sharedMemory and send data");
                    requestMemory =
                            SharedMemory.create("StoryRecommendationRequestSharedMemory", 5 * 1024 * 1024);
                    SharedMemoryUtil.writeToMemo(personGraphStr.getBytes(StandardCharsets.UTF_8), requestMemory);
                    bundle.putParcelable("person_graph_from_memo", requestMemory);
                    Bundle bundleRes = super.process(bundle, PROCESS_WAIT_TIME);
                    final int errorCode = bundleRes.getInt("resultCode", 10001);
                    if (errorCode == 0) {
                        return getResultFromBundle(bundleRes);
                    } else {
                        return new VisionResult<>(errorCode, new ArrayList<StoryItemResultInfo>());
                    }
                } catch (ErrnoException e) {
                    VisionLog.error(TAG, "Failed to send person graph, read reply memory error, errMsg: %s" + e.getMessage());
                } catch (BufferOverflowException e) {
                    VisionLog.error(TAG, "Failed to send person graph, the data is out of memory, errMsg: %s" + e.getMessage());
                } finally {
                    VisionLog.warn(TAG, "finally send person graph");
                    SharedMemoryUtil.releaseMemory(requestMemory);
                }
            }
        }
        // Reached for requests without "person_summary" and after a caught shared-memory error.
        return new VisionResult<>(10001, new ArrayList<StoryItemResultInfo>());
    }

    /**
     * 解析服务端返回的结果，保存社交分析结果和故事，并返回推荐的故事
     *
     * @param bundleRes 服务端返回的结果
     * @return 推荐结果信息
     */
    private VisionResult<List<StoryItemResultInfo>> getResultFromBundle(Bundle bundleRes) {
        VisionLog.info(TAG, "get info");
        // Reads the three reply keys: the story JSON strings, the social analysis result and the
        // story configuration.
        final ArrayList<String> storyRes = bundleRes.getStringArrayList("cross_time_story_result");
        final String socialGroupResStr = bundleRes.getString("social_group_result");
        final String storyCallBackStr = bundleRes.getString("story_config_callback");
        // With no social result the flag is left untouched, so the next call asks for analysis
        // again.
        if (socialGroupResStr == null || TextUtils.isEmpty(socialGroupResStr)) {
            VisionLog.warn(TAG, "null social group, social analysis may not be used");
        } else {
            VisionLog.info(TAG, "social analysis result should update");
            // The flag is cleared first, and the tables are replaced only if that commit succeeds;
            // a failed commit leaves the flag at 1 and the old rows in place.
            boolean spResult = appContext
                    .getSharedPreferences("sp_for_story_sdk",
                            Context.MODE_PRIVATE).edit().putInt("isShouldSocialAnalysis", 0).commit();
            if (spResult) {
                VisionLog.info(TAG, "sp write done, save the result of analysis");
                saveSocialGroupResult(socialGroupResStr, appContext);
            } else {
                VisionLog.error(TAG, "sp write failure, the result not be updated");
            }
        }
        // The reply must carry "story_config_callback": Gson returns null for a null string, and
        // conf is then dereferenced at once.
        StoryCallBackConfig conf =
                GsonUtil.getInstance().fromJson(storyCallBackStr, StoryCallBackConfig.class);
        // Runs with the engine's deadline before any story from this reply is saved.
        StoryResultItemHelper.checkResultValid(conf.getStoryValidDeadline(), appContext);
        if (storyRes != null && storyRes.size() != 0) {
            // When the engine says not to recommend, every story is stored as non-recommended and
            // the call still succeeds with code 0 and an empty list.
            if (!conf.isHaveRecommend()) {
                VisionLog.info(TAG, "should not recommend, all story save in DB");
                StoryResultItemHelper.saveNonRecommendStory(storyRes, appContext);
                return new VisionResult<>(0, new ArrayList<StoryItemResultInfo>());
            } else {
                VisionLog.info(TAG, "should recommend, and have story can be recommended");
                // The first story is the recommendation and the rest are stored as
                // non-recommended. For example, with 3 stories, index 0 is saved and returned and
                // indices 1 and 2 go to the other table; with 1 story, subList(1, 1) is empty.
                StoryResultItemHelper.saveRecommendStory(storyRes.get(0), appContext);
                StoryResultItemHelper.saveNonRecommendStory(storyRes.subList(1, storyRes.size()),
                        appContext);
                List<StoryItemResultInfo> result = new ArrayList<>();
                result.add(GsonUtil.getInstance().fromJson(storyRes.get(0), StoryItemResultInfo.class));
                return new VisionResult<>(0, result);
            }
        } else {
            VisionLog.debug(TAG, "null story result");
            // Code 10006 is returned even when social results were already saved above.
            return new VisionResult<>(10006, new ArrayList<StoryItemResultInfo>());
        }
    }

    /**
     * 保存社交和聚类的结果
     *
     * @param socialGroupResultStr 推荐结果
     * @param context              上下文环境
     */
    private void saveSocialGroupResult(String socialGroupResultStr, Context context) {
        // A null or empty string parses to null, and then nothing below writes to the database.
        SocialGroupResult socialGroupResult =
                GsonUtil.getInstance().fromJson(socialGroupResultStr, SocialGroupResult.class);

        VisionLog.info(TAG, "begin save result to database");

        // Each of the three tables is cleared and refilled only when its part of the result is
        // non-null. A null part keeps the old rows, while an empty list leaves the table empty.
        if (socialGroupResult != null && socialGroupResult.getSocialGroups() != null) {
            StoryDatabaseManager.getInstance(context).getSocialGroupDao().nukeTable();
            StoryDatabaseManager.getInstance(context).getSocialGroupDao().insertSocialGroups(
                    convertSocialGroupToDb(socialGroupResult.getSocialGroups()));
        }
        if (socialGroupResult != null && socialGroupResult.getPersonRelations() != null) {
            StoryDatabaseManager.getInstance(context).getPersonRelationDao().nukeTable();
            StoryDatabaseManager.getInstance(context).getPersonRelationDao().insertPersonRelation(
                    convertPersonRelationToDb(socialGroupResult.getPersonRelations()));
        }
        if (socialGroupResult != null && socialGroupResult.getCorePersons() != null) {
            StoryDatabaseManager.getInstance(context).getCentralPersonDao().nukeTable();
            StoryDatabaseManager.getInstance(context).getCentralPersonDao().insertCentralPerson(
                    convertCentralPersonToDb(socialGroupResult.getCorePersons()));
        }
    }

    /**
     * 转换中心人物同步结果入参
     *
     * @param corePersons 中心人物同步结果
     * @return 返回已转换结果
     */
    private List<CentralPersonDb> convertCentralPersonToDb(Map<String, Float> corePersons) {
        // Each map key becomes a tagId and its value becomes the rank; row order follows the map's
        // iteration order.
        List<CentralPersonDb> result = new ArrayList<>();
        corePersons.forEach((K, V) -> {
            CentralPersonDb centralPersonDb = new CentralPersonDb();
            centralPersonDb.tagId = K;
            centralPersonDb.rank = V;
            result.add(centralPersonDb);
        });
        return result;
    }

    /**
     * 转换关系人同步结果入参
     *
     * @param personRelations 关系人同步结果
     * @return 返回已转换结果
     */
    private List<PersonRelationDb> convertPersonRelationToDb(List<PersonRelation> personRelations) {
        // Copies source and target as they are and stores the closure value in the "close" column.
        List<PersonRelationDb> result = new ArrayList<>();
        for (PersonRelation personRelation : personRelations) {
            PersonRelationDb personRelationDb = new PersonRelationDb();
            personRelationDb.source = personRelation.getSource();
            personRelationDb.target = personRelation.getTarget();
            personRelationDb.close = personRelation.getClosure();
            result.add(personRelationDb);
        }
        return result;
    }

    /**
     * 转换社交群结果
     *
     * @param socialGroups 社交同步结果
     * @return 返回已转换结果
     */
    private List<SocialGroupDb> convertSocialGroupToDb(List<SocialGroup> socialGroups) {
        // Tag id lists are stored as comma-joined strings, for example ["a","b"] becomes "a,b"; a
        // null list leaves the column at its default.
        List<SocialGroupDb> result = new ArrayList<>();
        for (SocialGroup socialGroup : socialGroups) {
            SocialGroupDb socialGroupDb = new SocialGroupDb();
            socialGroupDb.groupType = socialGroup.getGroupType();
            socialGroupDb.closure = socialGroup.getClosure();
            if (socialGroup.getCoreTagIds() != null) {
                socialGroupDb.coreTageId = String.join(",", socialGroup.getCoreTagIds());
            }
            if (socialGroup.getTagIds() != null) {
                socialGroupDb.tageIds = String.join(",", socialGroup.getTagIds());
            }
            result.add(socialGroupDb);
        }
        return result;
    }

    // 不超过200KB的人物图直接放入Bundle发送，否则走共享内存
    private boolean checkRequestSize(String personGraphStr) {
        // Measures UTF-8 bytes rather than characters, with a limit of 200 * 1024 = 204,800 bytes,
        // so multi-byte text reaches it with fewer characters.
        return personGraphStr.getBytes(StandardCharsets.UTF_8).length <= 200 * 1024;
    }

    /**
     * 从数据库读取人物及人物同现关系，组装成人物图的JSON
     *
     * @param mContext 上下文环境
     * @return 人物图JSON字符串
     */
    private String getPersonGraph(Context mContext) {
        // Returns the JSON of an empty graph when both tables are empty, so the caller can always
        // parse the result.
        PersonGraph personGraph = new PersonGraph();
        List<Person> personList = new ArrayList<>();
        // Collects the tag ids of the top persons; it serves as the membership filter for
        // co-occurrence rows.
        List<String> queryFace = new ArrayList<>();
        final List<PersonDb> personDbList =
                StoryDatabaseManager.getInstance(mContext).getPersonDao().getTopPersons();
        if (personDbList != null && !personDbList.isEmpty()) {
            for (PersonDb personDb : personDbList) {
                Person person = new Person();
                queryFace.add(personDb.tagId);
                person.setTagId(personDb.tagId);
                // Gender and hour distribution are stored as JSON int arrays, and city
                // distribution as a JSON map of city to count.
                person.setGender(GsonUtil.getInstance().fromJson(personDb.gender, int[].class));
                person.setAge(personDb.age);
                person.setAgeUpdateTime(personDb.ageUpdateTime);
                person.setTotalNum(personDb.totalNum);
                person.setRelation(personDb.relation);
                person.setHourDistribution(GsonUtil.getInstance().fromJson(personDb.hourDistribution, int[].class));
                // The anonymous TypeToken subclass captures the generic HashMap<String, Integer>
                // type so Gson can build the map.
                Type cityType = new TypeToken<HashMap<String, Integer>>() {
                }.getType();
                person.setCityDistribution(GsonUtil.getInstance().fromJson(personDb.cityDistribution, cityType));
                personList.add(person);
            }
        }

        List<PersonConcurrent> concurrentList = new ArrayList<>();
        final List<PersonConcurrentDb> personConcurrentDb =
                StoryDatabaseManager.getInstance(mContext).getPersonConcurrentDao().getAll();
        if (personConcurrentDb != null) {
            for (PersonConcurrentDb pc : personConcurrentDb) {
                // A co-occurrence row is kept only when both of its persons are among the top
                // persons, so the graph has no edges to nodes that are absent.
                boolean count =
                        queryFace.contains(pc.sourcePerson) && queryFace.contains(pc.targetPerson);
                if (count) {
                    PersonConcurrent personConcurrent = new PersonConcurrent();
                    personConcurrent.setSourcePerson(pc.sourcePerson);
                    personConcurrent.setTargetPerson(pc.targetPerson);
                    personConcurrent.setConcurrentNum(pc.concurrentNum);
                    personConcurrent.setHourDistribution(GsonUtil.getInstance().fromJson(pc.hourDistribution, int[].class));
                    personConcurrent.setFaceDistance(pc.faceDistance);
                    Type cityType = new TypeToken<HashMap<String, Integer>>() {
                    }.getType();
                    personConcurrent.setCityDistribution(GsonUtil.getInstance().fromJson(pc.cityDistribution, cityType));
                    concurrentList.add(personConcurrent);
                }
            }
        }

        personGraph.setPersonList(personList);
        personGraph.setConcurrentList(concurrentList);
        // The face hash count is capped at 200, so 350 faces are stored as 200. This capped value
        // is what processCrossTimeStory compares with the saved "totalNum".
        int totalNum = Math.min(StoryDatabaseManager.getInstance(mContext).getFaceDao().getHashCount().intValue(), 200);
        personGraph.setTotalNum(totalNum);
        return GsonUtil.getInstance().toJson(personGraph);
    }

    @Override
    protected String getTag() {
        return TAG;
    }
}
