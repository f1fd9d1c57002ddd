/*
 * Gathers the SDK's shared constants as fields of one interface and its nested interfaces, each
 * group holding the codes, flags, header names, endpoint paths or storage keys for one concern.
 * Every field is implicitly public, static and final, and since each is a primitive or String
 * literal it is a compile-time constant that the compiler copies into calling classes, so changing
 * a value needs those callers rebuilt too. No methods or mutable state exist here; code reads
 * values by qualified name, such as SdkConstants.ApiPath.adsPath.
 */
package com.hihonor.adsdk.base;

public interface SdkConstants {

    /**
     * 区域
     */
    String region = "CN";

    /**
     * 平台
     */
    String platform = "android";

    /**
     * sdk appId
     */
    String appId = "YOUR_APP_ID";

    /**
     * On/off values held as Strings, like EnableFlag, BoolFlag, ShowFlag and ConsentFlag, so they
     * must be compared with equals rather than ==, because a String read at run time is usually a
     * different object from the literal.
     */
    interface SwitchFlag {
        String off = "0";

        String on = "1";
    }

    /**
     * 是否可用 0 : 不可用 1 :可用
     */
    interface EnableFlag {
        String off = "0";

        String on = "1";
    }

    /**
     * 开启和关闭 0:关闭 1:启动
     */
    interface BoolFlag {
        String no = "0";

        String yes = "1";
    }

    /**
     * Status codes are Strings, unlike the int groups, so success means the text "1000";
     * partialCode "1" shares a digit with CallbackCode.partial but the two are of different types
     * and never equal under equals.
     */
    interface ResponseStatus {
        String successCode = "1000";

        String failCode = "-1";

        String pendingCode = "0";

        String partialCode = "1";

        String retryCode = "2";
    }

    /**
     * The two negative values, none and invalid, sit below success 0 and partial 1, so a test such
     * as code >= 0 keeps exactly success and partial.
     */
    interface CallbackCode {
        int none = -1;

        int invalid = -2;

        int success = 0;

        int partial = 1;
    }

    interface YesNo {
        int no = 0;

        int yes = 1;
    }

    /**
     * Months run 1 to 12, matching java.time.Month.getValue but one above java.util.Calendar's
     * 0-based MONTH field, so a Calendar month needs 1 added: Calendar.JANUARY is 0 and maps to
     * month1, which is 1.
     */
    interface MonthValue {
        int month1 = 1;

        int month2 = 2;

        int month3 = 3;

        int month4 = 4;

        int month5 = 5;

        int month6 = 6;

        int month7 = 7;

        int month8 = 8;

        int month9 = 9;

        int month10 = 10;

        int month11 = 11;

        int month12 = 12;
    }

    /**
     * sdk错误码
     */
    interface SdkErrorCode {
        int paramError = 10006;

        int networkError = 10004;

        /**
         * The value 111 also appears as ErrorType.errorCode111, so the same number is reachable
         * under two group names.
         */
        int errorCode111 = 111;

        int errorCode401 = 401;


        int errorCode10003 = 10003;

        /**
         * unknownError is the only negative code in this group; the others are positive and not
         * declared in numeric order.
         */
        int unknownError = -3;
    }

    /**
     * Each value is the exact tag text, uppercase with hyphens and independent of the field name,
     * so renaming a field leaves the emitted text unchanged, while editing a value changes it.
     */
    interface EventTag {
        String mediaAdsRequest = "MEDIA-ADS-REQ";

        String mediaAdsFailed = "MEDIA-ADS-FAILED";

        String cacheAdsReturn = "SDK-RETRUN-CACHEADS";

        String sdkAdsRequest = "SDK-ADS-REQ";

        String adsQueryResult = "ADS-QRY-RESULT";

        String adUnitImpFailed = "ADUNIT-IMP-FAILED";
    }

    /**
     * 请求头名称
     */
    interface HeaderNames {
        /**
         * Header names are written in lowercase; HTTP field names are case-insensitive, so a
         * receiver matches them whatever their case.
         */
        String appVersionHeader = "x-app-version";

        String pkgNameHeader = "x-pkg-name";

        String signTypeHeader = "x-sign-type";

        String tokenHeader = "x-token";

        String spIdHeader = "x-sp-id";


        String oaidHeader = "x-oaid";

        String oaidHonorHeader = "x-oaid-honor";

        String visitMarkHeader = "x-visit-mark";

        String raNonceHeader = "x-ra-nonce";

        String raTimestampHeader = "x-ra-timestamp";

        String requestIdHeader = "x-request-id";

        //染色头域
        String dyeingTagHeader = "x-dyeing-tag";
    }


    /**
     * 接口路径
     */
    interface ApiPath {
        //初始化接口
        String initPath = "/api/ad-media/v1/sdk/init";

        //v1 ads接口path
        @Deprecated
        String legacyAdsPath = "/api/ad-media/v1/sdk/ads";

        //v2 ads接口path
        String adsPath = "/api/ad-media/v2/sdk/ads";

        //workflow接口path
        String workflowPath = "/api/ad-bizlog/v1/media/workflow";

        //获取应用列表相关接口
        String appListPath = "/api/ad-media/v1/sdk/ext/app-list";

        //搜索广告
        String searchAdsPath = "/api/ad-media/v2/sdk/search/ads";

        //分身应用接口
        String cloneAppsPath = "/api/ad-media/v2/sdk/ads-cloneapps";

        //批量获取广告接口
        String batchAdsPath = "/api/ad-media/v1/sdk/batch/ads";

        //批量搜索广告接口
        String batchSearchAdsPath = "/api/ad-media/v1/sdk/batch/search/ads";

        //获取广告信息
        String adsInfoPath = "/api/ad-media/v1/sdk/getAdsInfo";

        //空量上报接口
        String emptyEventsPath = "/api/ad-tracking/v1/emptyevents";
    }

    interface AuthState2 {
        int denied = 0;

        int granted = 1;
    }

    /**
     * Trigger values are not contiguous (7, 8, 16 to 33, 36 and 37 are absent), so code should
     * compare against the listed constants; a range test from 4 to 39 would also admit undeclared
     * values.
     */
    interface Trigger {
        int trigger4 = 4;

        int trigger5 = 5;

        int trigger6 = 6;

        int trigger9 = 9;

        int trigger10 = 10;

        int trigger11 = 11;

        int trigger12 = 12;

        int trigger13 = 13;

        int trigger14 = 14;

        int trigger15 = 15;

        int trigger34 = 34;

        int trigger35 = 35;

        int trigger38 = 38;

        int trigger39 = 39;
    }

    /**
     * Code values cover 0 to 6, 9 to 12, 14 and 15, leaving 7, 8 and 13 undeclared, so a range
     * check does not match this set.
     */
    interface Code {
        int code0 = 0;

        int code1 = 1;

        int code2 = 2;

        int code3 = 3;

        int code4 = 4;

        int code5 = 5;

        int code6 = 6;

        int code9 = 9;

        int code10 = 10;

        int code11 = 11;

        int code12 = 12;

        int code14 = 14;

        int code15 = 15;
    }

    /**
     * The version is the String "2", matching the v2 segment in ApiPath.adsPath; as text it must
     * be compared with equals.
     */
    interface ApiVersion {
        String v2 = "2";
    }

    interface ImageMode {
        int ratioFree = 0;

        int ratioFill = 1;

        /**
         * ratioAuto reuses 0, the same value as ratioFree, so a received 0 matches both names and
         * the two cannot be told apart by value.
         */
        int ratioAuto = 0;

        int ratioTwo = 2;

        int ratioThree = 3;

        int ratioFour = 4;
    }

    /**
     * Each value is a lookup key, so editing a value makes anything saved under the old key
     * unreachable through the new one.
     */
    interface PrefKeys {
        String sdkInitInfo = "key_sdk_init_info";

        String secInfoStr = "key_sec_info_str";

        String reportInstalledTime = "report_installed_time";

        String sdkInitTime = "key_sdk_init_time";

        String secInfoTime = "key_sec_info_time";
    }

    interface ShowFlag {
        String hidden = "0";

        String shown = "1";
    }

    //搜索参数键
    interface SearchParamKeys {
        String keywords = "keywords";

        String targetPkgName = "targetPkgName";
    }

    /**
     * Type codes are Strings and skip "4" and "5", so file is "6".
     */
    interface ResourceType {
        String image = "1";

        String video = "2";

        String audio = "3";

        String file = "6";
    }

    interface StatusFlag {
        String idle = "0";

        String queued = "1";

        String state2 = "2";

        String state3 = "3";

        String state4 = "4";
    }

    /**
     * impression 9 and click 10 equal Trigger.trigger9 and trigger10 and Code.code9 and code10 by
     * value; only the group name tells which meaning a raw 9 carries.
     */
    interface EventType {
        int impression = 9;

        int click = 10;

        int eventThree = 11;

        int eventFour = 16;
    }

    interface PlatformIdentity {
        String platformName = "AdPlatform";

        String platformSdkPackage = "ad-platform-sdk";

        String platformId703 = "900000703";

        String platformId702 = "900000702";

        String platformId704 = "900000704";

        String idLegacy = "900000196";
    }

    /**
     * Levels rise with severity, debug 0 < info 1 < warn 2, so a threshold test such as level >=
     * info keeps info and warn and drops debug.
     */
    interface LogLevel {
        int debug = 0;

        int info = 1;

        int warn = 2;
    }

    interface ConsentFlag {
        String denied = "0";

        String granted = "1";
    }

    /**
     * Slot codes skip 3, 5 and 6, so nativeAd is 7, not 5.
     */
    interface SlotType {
        int none = 0;

        int banner = 1;

        int interstitial = 2;

        int splash = 4;

        int nativeAd = 7;
    }

    interface Severity {
        int unknown = -1;

        int minor = 1;

        int major = 2;
    }

    /**
     * forward is 1 and backward is 0, the reverse of the declaration order.
     */
    interface ReverseFlag {
        int forward = 1;

        int backward = 0;
    }

    interface ChannelType {
        String primary = "1";

        String secondary = "2";
    }

    /**
     * 广告平台标识
     */
    interface MediationPlatform {
        String hnPlatform = "hn";

        String csjPlatform = "csj";

        String ylhPlatform = "ylh";

        String mediationPlatform = "mediation";
    }

    //命令
    interface Command {
        /**
         * Command ids run without gaps from 1 to 38, so a test 1 <= value <= 38 matches exactly
         * the declared set.
         */
        int cmd1 = 1;

        int cmd2 = 2;

        int cmd3 = 3;

        int cmd4 = 4;

        int cmd5 = 5;

        int cmd6 = 6;

        int cmd7 = 7;

        int cmd8 = 8;

        int cmd9 = 9;

        int cmd10 = 10;

        int cmd11 = 11;

        int cmd12 = 12;

        int cmd13 = 13;

        int cmd14 = 14;

        int cmd15 = 15;

        int cmd16 = 16;

        int cmd17 = 17;

        int cmd18 = 18;

        int cmd19 = 19;

        int cmd20 = 20;

        int cmd21 = 21;

        int cmd22 = 22;

        int cmd23 = 23;

        int cmd24 = 24;

        int cmd25 = 25;

        int cmd26 = 26;

        int cmd27 = 27;

        int cmd28 = 28;

        int cmd29 = 29;

        int cmd30 = 30;

        int cmd31 = 31;

        int cmd32 = 32;

        int cmd33 = 33;

        int cmd34 = 34;

        int cmd35 = 35;

        int cmd36 = 36;

        int cmd37 = 37;

        int cmd38 = 38;
    }

    interface Phase {
        int first = 0;

        int second = 1;

        int third = 2;

        int fourth = 3;

        int fifth = 4;
    }

    interface Kind {
        int kindNone = 0;

        int kindOne = 1;

        int kindThree = 3;
    }

    interface ErrorReason {
        int none = 0;

        int timeout = 1;

        int network = 2;

        int server = 3;

        int unknown = 5;
    }


    /**
     * 命令执行结果
     */
    interface ResponseCode {
        /**
         * Results are ints: ok is 1001 and accepted 1002, while ResponseStatus.successCode is the
         * String "1000", so values from the two groups cannot be compared directly.
         */
        int none = 0;

        int ok = 1001;

        int accepted = 1002;
    }

    interface PriorityLevel {
        int high = 1;

        int low = 2;
    }

    interface RequestType {
        int request = 0;

        int retry = 1;

        int type2 = 2;

        int type3 = 3;

        int type4 = 4;

        int report = 5;
    }

    /**
     * Codes form two blocks, 0 to 6 and 107 to 111; errorCode111 equals SdkErrorCode.errorCode111.
     */
    interface ErrorType {
        int errorNone = 0;

        int errorGeneric = 1;

        int errorTwo = 2;

        int errorThree = 3;

        int errorFour = 4;

        int errorTimeout = 5;

        int errorCancel = 6;

        int errorCode107 = 107;

        int errorCode108 = 108;

        int errorCode109 = 109;

        int errorCode110 = 110;

        int errorCode111 = 111;
    }

    interface Toggle {
        int no = 0;

        int yes = 1;
    }

    interface Selection2 {
        int unselected = 0;

        int selected = 1;
    }

    interface Direction {
        int none = 0;

        int up = 1;

        int down = 2;
    }

    /**
     * Sides are numbered clockwise from the top, so (side + 1) % 4 gives the next side clockwise,
     * for example left 3 gives (3 + 1) % 4 = 0, top.
     */
    interface Position {
        int top = 0;

        int right = 1;

        int bottom = 2;

        int left = 3;
    }

    interface Scene {
        int scene1 = 1;

        int scene2 = 2;

        int scene3 = 3;

        int scene4 = 4;

        int scene5 = 5;

        int scene6 = 6;

        int scene7 = 7;
    }

    //应用市场类型
    interface MarketType {
        int marketType1 = 1;

        int marketType2 = 2;

        int marketType3 = 3;
    }

    //广告应用市场选择
    interface  MarketChoose{
        /**
         * Choices run 0 to 4 without gaps, with 0 included, unlike MarketType, which starts at 1.
         */
        int marketChoose0 = 0;

        int marketChoose1 = 1;

        int marketChoose2 = 2;

        int marketChoose3 = 3;

        int marketChoose4 = 4;
    }

    //色调模式
    interface ToneMode {
        int toneMode1 = 1;

        int toneMode2 = 2;

        int toneMode3 = 3;
    }

    interface  Source{
        int sourceOne = 1 ;

        int sourceTwo = 2;

        int sourceThree = 3 ;

    }


    interface Availability {
        int unavailable = 0;

        int available = 1;
    }

    interface Phase2 {
        int phase0 = 0;

        int phase1 = 1;

        int phase2 = 2;

        int phase3 = 3;

        int phase4 = 4;
    }

    interface Quality {
        int quality1 = 1;

        int quality2 = 2;

        int quality3 = 3;

        int quality4 = 4;
    }

    interface KnownHostPackages {
        String baiduPkg = "com.baidu.searchbox";

        String alipayPkg = "com.eg.android.AlipayGphone";

        String wechatPkg = "com.tencent.mm";
    }

    /**
     * unknown is -1 so that every real state, from waiting 0 upward, is non-negative.
     */
    interface DownloadState {
        int unknown = -1;

        int waiting = 0;

        int downloading = 1;

        int completed = 2;
    }

    interface Event2 {
        int event0 = 0;

        int event1 = 1;

        int event2 = 2;

        int event3 = 3;

        int event4 = 4;

        int event5 = 5;

        int event6 = 6;

        int event7 = 7;

        int event8 = 8;

        int event9 = 9;

        int event12 = 12;

        int event14 = 14;

        int event108 = 108;

        int event109 = 109;

        int event110 = 110;
    }

    interface Result2 {
        int unknown = -1;

        int none = 0;

        int result1 = 1;

        int result2 = 2;

        int result3 = 3;
    }

    interface Option {
        int optionOne = 1;

        int optionTwo = 2;
    }

    interface Switch2 {
        int disabled = 0;

        int enabled = 1;
    }

    interface Gate {
        int closed = 0;

        int open = 1;
    }

    interface Step {
        int step0 = 0;

        int step1 = 1;

        int step2 = 2;

        int step3 = 3;

        int step4 = 4;

        int step5 = 5;

        int step6 = 6;
    }

    interface Enable {
        int disabledFlag = 0;

        int enabledFlag = 1;
    }

    interface Filter2 {
        int filterOff = 0;

        int filterOn = 1;
    }

    interface PermissionFlag {
        int denied = 0;

        int granted = 1;
    }

    /**
     * Corners are numbered row by row, index = row * 2 + column, for example bottomRight = 1 * 2 +
     * 1 = 3.
     */
    interface Corner {
        int topLeft = 0;

        int topRight = 1;

        int bottomLeft = 2;

        int bottomRight = 3;
    }

    interface AbFlag {
        int groupA = 0;

        int groupB = 1;
    }

    interface ProcessState {
        int unknown = -1;

        int created = 0;

        int started = 1;

        int destroyed = 2;
    }

    interface Retry {
        int noRetry = 0;

        int retryTwice = 2;
    }

    interface LoadState {
        int unknown = -1;

        int idle = 0;

        int loading = 1;

        int loaded = 2;

        int failed = 3;

        int cancelled = 4;
    }

    interface TriState {
        int notSet = -1;

        int no = 0;

        int yes = 1;
    }

    interface PlaybackState {
        int idle = 0;

        int playing = 1;

        int paused = 2;
    }

    /**
     * ok is 0, unlike ResponseCode.ok at 1001; code10001 is declared before code10000, which does
     * not affect values, and code10003 equals SdkErrorCode.errorCode10003.
     */
    interface LoadResult {
        int unknown = -1;

        int ok = 0;

        int code1 = 1;

        int code2 = 2;

        int code3 = 3;

        int code4 = 4;

        int code5 = 5;

        int code103 = 103;

        int code10001 = 10001;

        int code10000 = 10000;

        int code10002 = 10002;

        int code10003 = 10003;
    }

    /**
     * No value 2 is declared, so persistent is 3, one step past an undeclared value.
     */
    interface CacheMode {
        int disabled = 0;

        int memory = 1;

        int persistent = 3;
    }

    interface DisplayMode {
        int normal = 0;

        int compact = 1;

        int extended = 2;
    }

    interface OrientationType {
        int portrait = 0;

        int landscape = 1;
    }

    interface ErrorKind {
        int kind0 = 0;

        int kind1 = 1;

        int kind2 = 2;

        int kind3 = 3;

        int kind4 = 4;

        int kind5 = 5;
    }

    interface Outcome {
        int failure = -1;

        int pending = 0;

        int success = 1;
    }

    interface Inverse {
        int yes = 1;

        int no = 0;
    }

    /**
     * 命令结果的字段名
     */
    interface CommandResultKeys {
        /**
         * Keys are case-sensitive text, so deepLink and pkgName must keep their inner capitals to
         * match.
         */
        String command = "command";

        String code = "code";

        String msg = "msg";

        String deepLink = "deepLink";

        String pkgName = "pkgName";
    }

    interface InitialValue {
        int initial = 0;
    }

    /**
     * Declared out of numeric order; each name still carries its own value, so ordering logic must
     * use the values, not the declaration order.
     */
    interface Rank {
        int rank1 = 1;

        int rank3 = 3;

        int rank2 = 2;

        int rank4 = 4;

        int rank5 = 5;
    }

    /**
     * Like Rank, the fields are out of numeric order, with stage2 declared last.
     */
    interface Stage {
        int stage0 = 0;

        int stage1 = 1;

        int stage3 = 3;

        int stage4 = 4;

        int stage5 = 5;

        int stage2 = 2;
    }

    /**
     * 三组开关取值
     */
    interface FlagPairs {
        /**
         * Each pair uses 1 for on and 0 for off, so firstOn, secondOn and thirdOn are all equal
         * and the pairs differ only in name.
         */
        int firstOn = 1;

        int firstOff = 0;

        int secondOff = 0;

        int secondOn = 1;

        int thirdOn = 1;

        int thirdOff = 0;
    }

    /**
     * The values match the results of Integer.signum: -1, 0 and 1.
     */
    interface Sign {
        int negative = -1;

        int zero = 0;

        int positive = 1;
    }

    interface Rating {
        int unset = -1;

        int rating1 = 1;

        int rating2 = 2;
    }

    interface Choice {
        int unset = -1;

        int choice1 = 1;

        int choice2 = 2;
    }

    interface Mode {
        int mode1 = 1;

        int mode2 = 2;
    }

    interface Level {
        int level0 = 0;

        int level1 = 1;

        int level2 = 2;

        int level3 = 3;
    }

    interface Index {
        int index0 = 0;

        int index1 = 1;

        int index2 = 2;

        int index3 = 3;
    }

    interface Grade {
        int grade0 = 0;

        int grade1 = 1;

        int grade2 = 2;
    }

    interface Group {
        int group0 = 0;

        int group1 = 1;

        int group2 = 2;
    }

    interface Variant {
        int variant0 = 0;

        int variant1 = 1;

        int variant2 = 2;
    }

    /**
     * From here to the end each group is a binary pair with 0 for the negative state and 1 for the
     * positive one.
     */
    interface OnOff {
        int off = 0;

        int on = 1;
    }

    interface Presence {
        int absent = 0;

        int present = 1;
    }

    interface Usage {
        int unused = 0;

        int used = 1;
    }

    interface Activity {
        int inactive = 0;

        int active = 1;
    }

    interface Validity {
        int invalid = 0;

        int valid = 1;
    }

    interface Support {
        int unsupported = 0;

        int supported = 1;
    }

    interface Readiness {
        int notReady = 0;

        int ready = 1;
    }

    interface Matching {
        int mismatched = 0;

        int matched = 1;
    }

    interface Truth {
        int isFalse = 0;

        int isTrue = 1;
    }
}
