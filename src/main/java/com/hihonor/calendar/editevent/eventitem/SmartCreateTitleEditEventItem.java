/*
 * An Android view item for the event editor that holds the event's title field. As the user types,
 * it asks an NLU client for time and location entities and writes the resulting start, end,
 * location and alarm values into the presenter's original model. The recognized time phrase is
 * colored inside the title in afterTextChanged, after onTextChanged has parsed the NLU result and
 * onTextInput has updated the change flags. The item also toggles a clear button and a scan button
 * that opens SmartScanActivity with a picked image. It keeps a static category keyword map that
 * remote config can overwrite and that matchCategories searches.
 */
package com.hihonor.calendar.editevent.eventitem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import app.common.CommonUtils;

import com.android.calendar.CalendarEventModel;
import com.android.calendar.month.ActionClickListener;
import com.android.calendar.util.HnUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.common.view.CustomAutoCompleteTextView;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.ocr.screenshot.smart.SmartScanActivity;
import com.hihonor.calendar.remoteconfig.CategoryConfig;
import com.hihonor.calendar.remoteconfig.RemoteConfigManager;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.voicekit.nlu.NluClient;
import com.hihonor.voicekit.nlu.NluServiceCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


import style.ButtonStyleHelper;

/**
 * Instance state is shared between the TextWatcher, parseNluResult, onTextInput and
 * highlightKeywords; the flags set by the first three are only read in highlightKeywords, so their
 * order within one edit matters.
 */
public class SmartCreateTitleEditEventItem extends EditEventItem {
    private static final String TAG = "SmartCreateTitleEditEventItem";

    private CustomAutoCompleteTextView titleView;

    private HwImageView scanButton;

    private View cancelButton;

    /**
     * Time phrase (the NLU "oriText") last found in the title; every case-insensitive occurrence
     * of it is colored, and it is stripped out when lastTitle is computed.
     */
    private String highlightText = "";

    /**
     * Location text from the last NLU result; reset to empty when the title is cleared or when the
     * NLU result has no location.
     */
    private String locationText = "";
    /**
     * Title with highlightText removed, kept so that the next edit can tell whether the title
     * itself changed or only the time phrase did.
     */
    private String lastTitle = "";
    /**
     * Full text seen by the previous onTextInput call; comparing lengths against it decides
     * whether the current edit added text.
     */
    private String previousText = "";

    /**
     * The three change flags are recomputed on each edit; afterTextChanged only highlights when at
     * least one is true.
     */
    private boolean timeChanged = false;
    private boolean locationChanged = false;
    private boolean titleChanged = false;
    /**
     * Candidate start and end for the event, filled from NLU, from the presenter model or from the
     * rounded default, then copied into the model by onTextInput.
     */
    private long startMillis;
    private long endMillis;
    private NluClient nluClient;
    /**
     * Set from outside through the static setNluInitialized; NLU queries are only sent once it is
     * true.
     */
    private boolean nluInitialized;
    /**
     * True when the current edit made the text longer than previousText; highlighting is skipped
     * otherwise.
     */
    private boolean textAdded = false;
    /**
     * Reset at the start of every processed edit and set by parseNluResult when it finds a
     * non-empty location or a start or end time that is not in the past.
     */
    private boolean timeDetected = false;
    /**
     * Start time supplied by setInitBegin; 0 makes a cleared title fall back to the next half
     * hour.
     */
    private long initBegin;

    public static final int TYPE_NONE = 0;

    // 关键词Map，key为分类，value为该分类的关键词列表
    private static final HashMap<String, List<String>> keywordMap = new HashMap<>();

    public SmartCreateTitleEditEventItem(Context context) {
        this(context, null);
    }

    public SmartCreateTitleEditEventItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * getNluAndInit runs here, before initView, so the NLU connection and the remote config fetch
     * start as soon as the item is built.
     */
    public SmartCreateTitleEditEventItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, 0);
        getNluAndInit();
        this.category = 1;
        this.itemId = 25;
    }

    static {
        // Keys "1" to "13" each get a fixed keyword list; the key is what matchCategories reports
        // when the text contains one of its words. Repeated words in a list do no harm because
        // matching stops at the first hit per category.
        keywordMap.put("1", Arrays.asList("出差","航班","火车","高铁","机场","车站","自驾",
                "接机","送机","交通","出行计划","行程安排","高铁","动车","车次","列车","打车",
                "出租车","网约车","轮渡","公交","地铁","机票","飞机","拼车","机票","软卧","轮船","坐船",
                "坐车","电车","自行车","巴士","电瓶车","自驾","邮轮","民航","直升机","专车","打车",
                "滴滴快车","有轨电车","马车","摩托","货车","无人驾驶","智驾","软卧","行程","车票","船票",
                "订票","买票","飞行"));
        keywordMap.put("2", Arrays.asList("会议", "报告", "项目", "客户", "合同",
                "面试", "培训", "加班", "汇报", "任务", "工作计划", "工作总结", "发布会", "研讨", "交流", "展会", "峰会",
                "管理", "沟通", "审计", "商务", "职业规划", "职位描述", "招聘", "求职", "面试", "简历", "猎头", "全职",
                "兼职", "远程工作", "自由职业", "外包", "实习", "转行", "晋升", "降职", "跳槽", "离职", "退休",
                "职业发展", "职业目标", "职业转型", "职业咨询", "职业测评", "职业倦怠", "沟通能力", "团队合作", "领导力",
                "时间管理", "项目管理", "决策能力", "问题解决", "批判性思维", "创造力", "适应能力", "情商", "谈判技巧", "演讲技巧",
                "写作能力", "数据分析", "编程技能", "人工智能", "机器学习", "云计算", "区块链", "数字营销", "SEO", "社交媒体管理",
                "内容创作", "视频剪辑", "办公软件", "Elink", "honorE", "Exchange", "Microsoft Office", "Excel", "PowerPoint",
                "Word", "Outlook", "PPT", "文档", "obrevo", "Google Workspace", "项目管理工具", "Trello", "Asana", "Jira",
                "Slack", "Zoom", "腾讯会议", "钉钉", "企业微信", "飞书", "云存储", "百度网盘", "Dropbox", "OneDrive", "数据分析工具",
                "Tableau", "Power BI", "Python", "会计", "审计", "咨询", "法律", "人力资源", "市场营销", "广告", "公关", "媒体",
                "培训", "生物技术", "建筑", "房地产", "制造业", "物流", "供应链", "企业文化", "团队建设", "员工福利", "绩效考核",
                "KPI", "OKR", "弹性工作制", "996工作制", "远程办公", "混合办公", "办公室政治", "职场礼仪", "职业装", "商务会议",
                "头脑风暴", "团建活动", "员工培训", "内部晋升", "员工满意度", "离职率", "薪资谈判", "五险一金", "社保", "弹性福利", "员工持股",
                "健康保险", "商业保险", "职业年金", "招聘网站", "猎聘", "智联招聘", "前程无忧", "LinkedIn", "Boss直聘", "校园招聘", "社会招聘",
                "内推", "猎头公司", "背景调查", "入职培训", "试用期", "劳动合同", "竞业协议", "职业介绍所", "招聘会", "在线面试", "视频面试",
                "电话面试", "工作压力", "加班", "职业倦怠", "职场焦虑", "职业瓶颈", "年龄歧视", "性别平等", "职场歧视", "职场霸凌", "职业健康",
                "心理健康", "工作生活平衡", "职业安全感", "失业", "再就业", "职业培训", "技能提升", "终身学习", "职业认证", "学历提升", "企业管理",
                "战略规划", "组织架构", "团队管理", "员工激励", "目标管理", "执行力", "变革管理", "冲突管理", "危机管理", "创新管理", "知识管理",
                "流程优化", "精益管理", "六西格玛", "敏捷开发", "Scrum", "领导风格", "授权管理", "反馈机制", "创业", "初创公司", "商业模式",
                "商业计划书", "融资", "天使投资", "风险投资", "众筹", "股权分配", "公司注册", "营业执照", "税务登记", "知识产权", "专利",
                "商标", "版权", "副业", "自媒体", "电商", "直播带货", "数字化转型", "人工智能", "大数据", "云计算", "物联网", "5G技术",
                "区块链", "元宇宙", "虚拟现实", "增强现实", "自动化", "机器人", "智能制造", "工业4.0", "碳中和", "ESG", "可持续发展",
                "金融科技", "办公室", "工位", "会议室", "茶水间", "打印机", "复印机", "扫描仪", "投影仪", "白板", "办公桌", "人体工学椅", "笔记本电脑",
                "台式电脑", "平板电脑", "智能手机", "无线网络", "蓝牙设备", "耳机", "键盘", "鼠标", "商务谈判", "客户拜访", "商务邮件", "会议纪要", "工作报告",
                "年度计划", "季度复盘", "客户关系管理", "销售技巧", "客户服务", "售后服务", "投诉处理", "市场调研", "用户画像", "品牌建设", "口碑营销",
                "客户忠诚度", "合作伙伴", "供应链管理", "劳动法", "劳动合同", "竞业限制", "保密协议", "知识产权法", "公司法", "税法", "社保政策",
                "反垄断法", "数据安全法", "GDPR", "网络安全", "合规管理", "内部审计", "反腐败", "商业道德", "企业社会责任", "环境法规",
                "职业健康安全", "劳动仲裁", "跨国公司", "外企", "海外工作", "外派", "跨文化沟通", "语言能力", "商务英语", "翻译",
                "本地化", "国际市场", "进出口", "国际贸易", "关税", "外汇", "海外市场", "全球化战略", "文化差异", "时区管理", "远程协作",
                "注册会计师", "特许金融分析师", "项目管理专业人士", "人力资源管理师", "律师资格证", "教师资格证", "医师资格证", "雅思", "托福",
                "GRE", "GMAT", "计算机二级", "软件工程师认证", "思科认证", "微软认证", "数据分析师认证", "数字化营销认证", "心理咨询师", "职业培训师",
                "安全工程师", "自我提升", "终身学习", "知识付费", "TED演讲", "行业峰会", "职业社交", "人脉拓展", "导师制度", "职业榜样",
                "自我管理", "习惯养成", "目标设定", "成功学", "积极心态", "抗压能力", "情绪管理", "行业协会", "商会", "创业孵化器",
                "加速器", "行业展会", "博览会", "论坛", "研讨会", "工作坊", "培训营", "黑客马拉松", "创业大赛", "创新实验室", "企业参访",
                "校友会", "职业俱乐部", "社交活动", "线上社群", "行业报告", "白皮书", "任务管理", "待办清单", "番茄工作法", "时间块",
                "优先级排序", "效率工具", "自动化工具", "快捷键", "批量处理", "邮件管理", "文件整理", "云协作", "知识库", "内部Wiki",
                "标准化流程", "减少干扰", "专注模式", "深度工作", "会议效率", "无纸化办公", "同事关系", "上下级关系", "跨部门协作", "职场社交",
                "职场友谊", "职场竞争", "办公室政治", "职场八卦", "职场冲突", "调解技巧", "职场信任", "团队凝聚力", "领导风格", "员工激励",
                "反馈文化", "透明管理", "员工认可", "职场榜样", "职业导师", "职场人脉", "灵活用工", "零工经济", "共享员工", "自动化替代",
                "人机协作", "远程办公普及", "混合办公模式", "数字化办公", "虚拟办公室", "元宇宙办公", "智能助手", "AI招聘", "数据分析驱动决策",
                "可持续职场", "绿色办公", "健康职场", "员工幸福感", "个性化职业发展", "终身雇佣制变革", "技能经济", "外包服务", "自由职业平台", "众包",
                "共享经济", "零工平台", "职业测评工具", "性格测试", "MBTI职业性格测试", "DISC行为分析", "霍兰德职业兴趣测试", "职业咨询师", "生涯规划",
                "职业转型指导", "创业辅导", "就业政策", "失业救济", "再就业培训", "职业培训补贴", "人才引进", "高端人才", "职业安全感", "职业稳定性",
                "职业前景", "行业衰退", "新兴行业", "职业选择", "职业兴趣", "职业价值观", "职业匹配度", "职业满意度", "工作动力", "内在激励", "外在激励",
                "职业成就感", "工作意义", "职业使命感", "职业荣誉感", "职业成长", "职业突破", "职业巅峰", "职业低谷", "职业危机", "中年危机", "职业重启",
                "职业第二春", "斜杠青年", "多重职业", "跨界发展", "复合型人才", "T型人才", "职业灵活性", "职业适应力", "职业可迁移技能", "职业网络",
                "职业影响力", "职业品牌", "个人IP", "职场口碑", "职业信誉", "职业传承","技术","上班","产品经理","合同","测试","经理","总裁","董事长","主管","部长","设计","规划","运营","运维","人才", "开会"
        ));
        keywordMap.put("3",Arrays.asList("旅游", "景点", "度假", "公园", "爬山",
                "海滩", "露营", "自驾游", "旅行团", "周末游", "假期", "旅行", "淄博烧烤", "温泉", "三亚", "海岛",
                "房车旅游", "马尔达夫", "丽思卡尔顿", "滑雪冰钓", "花火大会", "景点", "故宫", "天安门", "颐和园",
                "天坛", "长城", "导游", "地陪", "酒店", "希尔顿", "万豪", "自由行", "冲浪", "太空旅行", "自由行",
                "跟团游", "半自由行", "定制游", "背包客", "穷游", "奢华游", "亲子游", "蜜月旅行", "毕业旅行",
                "商务旅行", "会议出差", "研学旅行", "探险旅行", "摄影旅行", "美食之旅", "购物之旅", "医疗旅游",
                "养老旅游", "宗教朝圣", "文化交流", "志愿者旅行", "打工度假", "数字游民", "房车旅行", "露营",
                "徒步旅行", "骑行旅行", "摩托车旅行", "自驾环游", "环球旅行", "极地探险", "登山", "滑雪", "潜水",
                "冲浪", "跳伞", "滑翔伞", "蹦极", "热气球观光", "野生动物观察", "观鸟旅行", "星空观测", "极光之旅",
                "古镇游", "海岛游", "乡村游", "城市观光", "博物馆之旅", "主题公园游", "邮轮度假", "火车旅行", "东方快车",
                "红色旅游", "工业旅游", "影视取景地打卡", "国内游", "出境游", "入境游", "东南亚旅行", "欧洲游", "北美游",
                "南美游", "非洲safari", "中东游", "澳新旅行", "极地游", "海岛度假", "海滨城市", "雪山胜地", "温泉度假",
                "森林徒步", "沙漠探险", "草原骑马", "古镇漫步", "历史遗迹", "世界遗产", "国家公园", "自然保护区",
                "城市地标", "网红打卡地", "小众旅行地", "免签国家", "落地签", "电子签", "边境游", "跨境游", "港澳台游",
                "一带一路旅行", "门票", "户外", "踏青"));
        keywordMap.put("4", Arrays.asList("餐厅", "聚餐", "火锅", "烧烤", "外卖",
                "美食节", "探店", "美食推荐", "烹饪", "美食打卡", "吃饭", "西餐", "茶百道", "8街壹号", "吉姆大师傅",
                "巴黎贝甜", "良品铺子", "南京大排档", "蘇小主", "四道菜·福建菜馆", "港知味茶餐厅",
                "新尚粤皇港式茶餐厅", "小渝快毛血旺", "牛水煮·功夫水煮牛肉", "九锅一堂重庆菜", "恋仁家·轻食の火锅",
                "捞王锅物料理", "贤合庄卤味火锅", "鳗鱼·活烤鳗鱼店", "明洞王妃家烤肉", "小锄匠寿喜烧",
                "派浪鲜生海鲜烤肉自助", "肯德基", "陕西特色面馆小面", "如意馄饨", "中国兰州拉面",
                "回味鸭血粉丝汤", "Tims咖啡", "7分甜", "CoCo都可", "良品铺子", "周黑鸭", "水果", "蔬菜",
                "米面制品", "鸡蛋", "豆制品", "香菇", "可乐鸡翅", "饭", "餐", "做菜", "火锅", "烧烤", "烤肉",
                "串串香", "麻辣烫", "冒菜", "酸菜鱼", "水煮鱼", "烤鱼", "寿司", "刺身", "拉面", "乌冬面", "荞麦面",
                "意大利面", "牛排", "汉堡", "披萨", "炸鸡", "薯条", "热狗", "三明治", "沙拉", "寿喜锅", "关东煮",
                "章鱼烧", "天妇罗", "鳗鱼饭", "咖喱饭", "蛋包饭", "炒饭", "煲仔饭", "石锅拌饭", "泡菜", "年糕",
                "炸酱面", "冷面", "参鸡汤", "部队锅", "越南粉", "泰式炒河粉", "冬阴功", "菠萝炒饭", "咖喱蟹",
                "印度飞饼", "土耳其烤肉", "希腊沙拉", "西班牙海鲜饭", "墨西哥卷饼", "巴西烤肉", "德国猪肘",
                "法式鹅肝", "意大利烩饭", "英式早餐", "海南鸡饭", "肉骨茶", "叻沙", "沙爹", "椰浆饭", "娘惹菜", "叉烧",
                "烧鹅", "白切鸡", "豉油鸡", "盐焗鸡", "梅菜扣肉", "糖醋排骨", "红烧肉", "回锅肉", "宫保鸡丁",
                "鱼香肉丝", "麻婆豆腐", "夫妻肺片", "水煮牛肉", "毛血旺", "小龙虾", "大闸蟹", "皮皮虾", "生蚝",
                "扇贝", "鲍鱼", "海参", "龙虾", "帝王蟹", "三文鱼", "金枪鱼", "北极贝", "甜虾", "海胆", "鹅肝", "松露",
                "鱼子酱", "和牛", "神户牛肉", "黑猪肉", "火腿", "香肠", "腊肉", "熏肉", "培根", "芝士", "奶酪", "黄油",
                "奶油", "酸奶", "冰淇淋", "蛋糕", "提拉米苏", "慕斯", "马卡龙", "泡芙", "布丁", "蛋挞", "曲奇",
                "饼干", "巧克力", "糖果", "牛轧糖", "棉花糖", "爆米花", "薯片", "坚果", "瓜子", "花生", "开心果",
                "腰果", "杏仁", "核桃", "碧根果", "夏威夷果", "松子", "瓜子仁", "红枣", "桂圆", "枸杞", "葡萄干",
                "蔓越莓", "蓝莓", "草莓", "樱桃", "苹果", "香蕉", "橙子", "梨", "桃子", "西瓜", "哈密瓜", "芒果",
                "榴莲", "山竹", "荔枝", "龙眼", "菠萝", "椰子", "木瓜", "杨桃", "百香果", "柠檬", "柚子", "金桔",
                "奇异果", "牛油果", "无花果", "桑葚", "石榴", "柿子", "李子", "杏子", "枇杷", "杨梅", "莲雾", "番石榴",
                "火龙果", "人参果", "雪莲果", "甘蔗", "荸荠", "菱角", "莲子", "百合", "银耳", "燕窝", "阿胶", "蜂蜜",
                "蜂王浆", "花粉", "蜂胶", "酵素", "益生菌", "维生素", "蛋白粉", "胶原蛋白", "膳食纤维", "代餐", "减肥餐",
                "健身餐", "素食", "有机食品", "无糖食品", "低脂食品", "高蛋白食品", "粗粮", "全麦", "燕麦", "藜麦",
                "黑米", "紫米", "小米", "玉米", "红薯", "土豆", "山药", "芋头", "南瓜", "胡萝卜", "白萝卜", "西红柿",
                "黄瓜", "茄子", "青椒", "菠菜", "油菜", "芹菜", "白菜", "卷心菜", "生菜", "油麦菜", "空心菜", "茼蒿",
                "韭菜", "蒜苗", "洋葱", "大葱", "生姜", "大蒜", "香菜", "香葱", "辣椒", "花椒", "八角", "桂皮", "香叶",
                "孜然", "胡椒", "咖喱粉", "五香粉", "十三香", "酱油", "醋", "料酒", "蚝油", "豆瓣酱", "甜面酱", "番茄酱",
                "沙拉酱", "花生酱", "芝麻酱", "辣椒酱", "蒜蓉酱", "XO酱", "老干妈", "腐乳", "豆豉", "榨菜", "泡菜",
                "酸豆角", "萝卜干", "梅干菜", "橄榄菜", "下饭菜", "咸菜", "酱菜", "腌菜", "腊八蒜", "糖蒜", "皮蛋",
                "咸鸭蛋", "松花蛋", "卤蛋", "茶叶蛋", "荷包蛋", "煎蛋", "水煮蛋", "蒸蛋", "蛋花汤", "紫菜汤", "番茄蛋汤",
                "酸辣汤", "玉米浓汤", "罗宋汤", "奶油蘑菇汤", "冬阴功汤", "味增汤", "鸡汤", "排骨汤", "牛肉汤", "羊肉汤",
                "鱼汤", "海鲜汤", "鸽子汤", "甲鱼汤", "药膳", "滋补汤", "养生汤", "凉茶", "酸梅汤", "绿豆汤", "银耳汤",
                "冰糖雪梨", "蜂蜜柚子茶", "奶茶", "咖啡", "拿铁", "美式", "卡布奇诺", "摩卡", "焦糖玛奇朵", "冷萃",
                "手冲", "意式浓缩", "抹茶", "可可", "热巧克力", "牛奶", "豆浆", "酸奶", "养乐多", "果汁", "橙汁",
                "苹果汁", "葡萄汁", "西瓜汁", "芒果汁", "草莓汁", "柠檬水", "椰子水", "气泡水", "苏打水", "矿泉水",
                "纯净水", "蒸馏水", "冰川水", "矿泉水", "山泉水", "茶水", "绿茶", "红茶", "乌龙茶", "普洱茶", "铁观音",
                "龙井", "碧螺春", "毛峰", "大红袍", "喝茶"));
        keywordMap.put("5",Arrays.asList("电影", "电视剧", "音乐会", "演出", "展览",
                "逛街", "购物", "咖啡", "下午茶", "游戏", "聚会", "娱乐活动", "影城", "剧院", "演出", "表演", "话剧",
                "演唱会", "相声", "脱口秀", "大麦", "演出", "综艺", "麻将", "斗地主", "KTV", "唱歌", "K歌", "休假",
                "年假", "病假", "产假", "陪产假", "剧本杀", "休闲", "娱乐", "购物", "SPA", "按摩", "冥想", "KTV",
                "棋牌", "桌游", "拼图", "乐高", "电子游戏", "手游", "网游", "电竞", "追剧", "综艺", "动漫", "漫画",
                "小说", "杂志", "博客", "播客", "短视频", "直播", "摄影", "绘画", "书法", "手工艺", "编织", "陶艺",
                "木工", "烘焙", "烹饪", "品茶", "品酒", "约会", "见面", "听歌", "密室逃脱", "狼人杀"));
        keywordMap.put("6", Arrays.asList("家务", "打扫", "洗衣", "买菜", "做饭", "维修", "搬家", "装修", "宠物", "家庭聚会", "生活琐事", "牛奶", "快递", "看病", "喝水", "睡觉","起床","午休","休息","午睡"));
        keywordMap.put("7", Arrays.asList("课程", "考试", "复习", "作业", "讲座", "读书",
                "学习计划", "学习笔记", "在线课程", "培训班", "上课", "自习室", "心理学", "工程", "科学", "艺术", "学习",
                "语文", "数学", "英语", "物理", "化学", "生物", "政治", "历史", "地理", "微积分", "线性代数", "阅读",
                "在线课程", "MOOC", "教育", "学习", "自学", "预习", "复习", "备考", "考试", "测验", "练习", "作业", "阅读",
                "写作", "背诵", "记忆", "理解", "思考", "分析", "归纳", "总结", "笔记", "思维导图", "错题本", "学习计划",
                "时间管理", "专注力", "效率", "方法", "技巧", "策略", "习惯", "动力", "兴趣", "目标", "成绩", "进步", "提升",
                "基础", "进阶", "精通", "掌握", "应用", "实践", "创新", "研究", "探索", "发现", "实验", "观察", "调查", "论文",
                "演讲", "展示", "讨论", "辩论", "交流", "合作", "团队", "分享", "辅导", "教学", "教育", "培训", "课程", "教材",
                "课本", "参考书", "词典", "百科全书", "资料", "文献", "电子书", "在线课程", "视频课", "直播课", "录播课", "MOOC",
                "微课", "翻转课堂", "混合学习", "远程教育", "网络学习", "移动学习", "碎片化学习", "终身学习", "学前教育", "小学",
                "初中", "高中", "大学", "研究生", "博士", "留学生", "语言学习", "英语", "法语", "德语", "日语", "韩语",
                "汉语", "数学", "代数", "几何", "微积分", "统计学", "物理", "化学", "生物", "地理", "历史", "政治",
                "经济", "哲学", "心理学", "计算机", "编程", "人工智能", "机器学习", "深度学习", "算法", "数据结构", "数据库",
                "网络安全", "艺术", "音乐", "美术", "设计", "健康", "医学", "法律", "阅读理解", "听力", "口语", "翻译",
                "词汇", "语法", "发音", "拼写", "速读", "速记", "考试技巧", "应试", "模拟", "真题", "题库", "评分", "证书",
                "学位", "文凭", "奖学金", "竞赛", "奥数", "科学竞赛", "作文比赛", "演讲比赛", "辩论赛"));
        keywordMap.put("8", Arrays.asList("跑步", "健身", "瑜伽", "游泳", "打球",
                "骑行", "徒步", "健身房", "运动计划", "比赛", "足球", "篮球", "乒乓球", "网球", "橄榄球", "壁球",
                "匹克球", "板球", "舞蹈", "瑜伽", "健身操", "广场舞", "太极", "八段锦", "拳击", "跆拳道", "摔跤",
                "空手道", "击剑", "飞盘", "滑板", "高尔夫", "马术", "滑雪", "滑冰", "攀岩", "跳伞", "蹦极", "冲浪",
                "皮划艇", "潜水", "羽毛球", "运动", "举重", "击剑", "马拉松", "跳水", "力量", "速度", "训练", "体育",
                "普拉提", "棒球", "排球", "橄榄球", "冰球", "曲棍球", "保龄球", "台球", "壁球", "垒球", "手球", "水球",
                "沙滩排球", "自行车", "登山", "攀岩", "滑雪", "滑冰", "轮滑", "滑板", "冲浪", "潜水", "跳伞", "蹦极",
                "马拉松", "竞走", "铁人三项", "体操", "艺术体操", "健美操", "瑜伽", "普拉提", "太极拳", "跆拳道", "空手道",
                "柔道", "拳击", "击剑", "射箭", "马术", "赛艇", "皮划艇", "帆船", "板球", "散步"));
        keywordMap.put("9", Arrays.asList("水电费", "房租", "物业费", "信用卡", "贷款",
                "保险费", "税费", "缴费提醒", "账单", "支付", "停车费", "还款", "燃气费", "话费", "培训费", "修理费",
                "汽车费用", "业务外包费", "印刷费", "手续费", "白条", "花呗", "微粒贷", "借呗", "缴费", "投资", "股票",
                "基金", "团购", "工资", "绩效奖金", "年终奖", "股票期权", "公积金", "养老金", "购物", "消费", "支付",
                "买单", "结账", "刷卡", "现金", "支付宝", "微信支付", "银联", "信用卡", "借记卡", "分期付款", "预付款",
                "定金", "尾款", "会员卡", "积分", "优惠券", "折扣", "满减", "促销", "打折", "特价", "清仓", "秒杀",
                "团购", "拼团", "砍价", "拍卖", "二手", "闲置", "租赁", "共享", "订阅", "充值", "预存", "储值",
                "代金券", "礼品卡", "消费券", "购物卡", "电子支付", "移动支付", "无现金", "扫码支付", "刷脸支付",
                "指纹支付", "免密支付", "自动扣款", "账单", "消费记录", "交易明细", "退款", "退货", "换货", "售后服务",
                "保修", "延保", "以旧换新", "分期", "贷款", "消费贷", "信用贷", "网贷", "花呗分期", "信用卡分期",
                "零首付", "免息", "利息", "手续费", "违约金", "滞纳金", "消费金融", "小额贷款", "P2P", "众筹", "打赏",
                "捐赠", "慈善", "公益", "代购", "海淘", "跨境电商", "关税", "消费税", "增值税", "发票", "收据", "小票",
                "电子发票", "纸质发票", "买车", "买房", "买东西", "卖车", "卖房", "卖东西", "花钱", "付钱", "还钱"));
        keywordMap.put("10", Arrays.asList("医院", "门诊", "挂号", "体检", "医疗",
                "医药", "健康", "康复", "理疗", "针灸", "推拿", "拔罐", "刮痧", "艾灸", "中药", "西药", "疫苗",
                "防疫", "消毒", "洗手", "口罩", "通风", "隔离", "心理健康", "压力", "焦虑", "抑郁", "情绪", "心理咨询",
                "正念", "放松", "呼吸", "减压", "戒烟", "限酒", "戒糖", "控盐", "少油", "清淡", "有机", "绿色", "无添加",
                "低脂", "低糖", "低盐", "高蛋白", "血压", "血糖", "血脂", "胆固醇", "尿酸", "心率", "肺活量", "体脂率", "BMI",
                "骨密度", "亚健康", "慢性病", "高血压", "糖尿病", "高血脂", "冠心病", "中风", "癌症", "骨质疏松", "关节炎",
                "痛风", "胃炎", "肠炎", "肝炎", "肾炎", "肺炎", "支气管炎", "哮喘", "过敏", "皮肤病", "口腔健康", "牙齿",
                "牙龈", "视力", "听力", "颈椎", "腰椎", "肩周炎", "鼠标手", "静脉曲张", "失眠", "便秘", "腹泻", "消化不良",
                "胃溃疡", "胆结石", "肾结石", "前列腺", "妇科病", "更年期", "月经", "备孕", "孕期", "产后", "哺乳", "儿童健康",
                "青少年", "中老年", "长寿", "基因检测", "体检报告", "健康管理", "家庭医生", "远程医疗", "智能手环", "健康APP",
                "计步器", "体重秤", "体脂秤", "血压计", "血糖仪", "体温计", "就诊"));
        keywordMap.put("11", Arrays.asList("周年","重要日","纪念日","贺岁"));
        keywordMap.put("12", Arrays.asList("生日","周岁","大寿","满月","诞辰"));
        keywordMap.put("13",Arrays.asList("待办","待完成","待处理"));
    }

    /**
     * Returning true for IME_ACTION_DONE tells Android the action was handled, so the default Done
     * handling does not run; every other action returns false and keeps its normal behavior.
     */
    private static final class ImeDoneActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            return actionId == EditorInfo.IME_ACTION_DONE;
        }
    }

    @Override
    public void setModel(CalendarEventModel model) {
        // A null model is ignored. A model with a null title keeps whatever text the view already
        // shows.
        if (model == null) {
            return;
        }
        // The item is only shown while the presenter exists and reports itself valid.
        if (presenter != null && presenter.isValid()) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
        String title = model.mTitle;
        if (title != null) {
            setTitle(title);
        }
    }

    @Override
    public final void initView() {
        if (presenter != null && presenter.isValid()) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }

        // The layout is inflated into this view with attachToRoot true, so the findViewById calls
        // below look inside this item.
        LayoutInflater.from(context).inflate(R.layout.edit_event_item_smart_create_title, this, true);

        cancelButton = findViewById(R.id.event_title_cancel);
        cancelButton.setOnClickListener(new ActionClickListener(this, 4));

        scanButton = findViewById(R.id.smart_scan_btn);
        scanButton.setOnClickListener(new SmartCreateClickListener(this));
        // The scan button needs both the smart feature and OCR ability. The same rule is repeated
        // in the watcher for when the title becomes empty again.
        if (CalendarHelper2.isSmartFeatureSupported() && HnUtils.isOcrAbilityAvailable()) {
            scanButton.setVisibility(VISIBLE);
        } else {
            scanButton.setVisibility(GONE);
        }

        titleView = findViewById(R.id.header_title);
        ButtonStyleHelper.applyStyle(titleView);

        // The Done listener is only installed when HnUtils reports keyboard support for this
        // context.
        if (HnUtils.isSupportKeyBoard(context)) {
            titleView.setOnEditorActionListener(new SmartCreateTitleEditEventItem.ImeDoneActionListener());
        }

        titleView.setHorizontallyScrolling(false);
        titleView.setMaxLines(3);
        // The title's original background drawable is kept in the view's tag.
        titleView.setTag(titleView.getBackground());
        // In presenter mode 2 the birthday string, formatted with an empty argument, is set as
        // infix text on the title.
        if (presenterMode == 2) {
            titleView.setInfixText(context.getString(R.string.somebody_birthday, ""));
        }
        titleView.addTextChangedListener(new TextWatcher() {

            // start and count cover the latest change and are passed on to onTextInput so it can
            // cut out the inserted characters.
            private int start = 0;
            private int count = 0;

            @Override
            public void onTextChanged(CharSequence s, int startIndex, int before, int count) {
                if (context == null || titleView == null) {
                    return;
                }
                // The change position is recorded before the updatingText check, so the values are
                // current even for edits that are not processed further.
                start = startIndex;
                this.count = count;
                if (!titleView.updatingText) {
                    return;
                }
                String prefixText = titleView.getPrefixText();
                if (presenter == null) {
                    return;
                }
                try {
                    // The toast appears only when the prefix text length equals exactly 8000 and
                    // the title has focus.
                    if (prefixText != null && prefixText.length() == 8000 && titleView.isFocused()) {
                        Toast.makeText(context, R.string.str_desc_max_toast, Toast.LENGTH_LONG).show();
                    }
                    if (cancelButton != null && scanButton != null) {
                        // While the title has text the clear button replaces the scan button; when
                        // it is empty the scan button comes back under the same feature and OCR
                        // rule as in initView.
                        if (!TextUtils.isEmpty(prefixText != null ? prefixText : "")) {
                            cancelButton.setVisibility(VISIBLE);
                            scanButton.setVisibility(GONE);
                        } else {
                            cancelButton.setVisibility(GONE);
                            if (CalendarHelper2.isSmartFeatureSupported() && HnUtils.isOcrAbilityAvailable()) {
                                scanButton.setVisibility(VISIBLE);
                            } else {
                                scanButton.setVisibility(GONE);
                            }
                        }
                    }

                    // Button toggling above always happens, but time and location detection stop
                    // here when the presenter is invalid or smart creation is not allowed.
                    if (!presenter.isValid() || !PrivacyUtil.isSmartCreateAllowed()) {
                        return;
                    }
                    timeDetected = false;
                    if (!TextUtils.isEmpty(prefixText != null ? prefixText : "")){
                        if (nluClient != null && nluInitialized) {
                            // The query is a JSON object with the typed text and the presenter's
                            // start time as a string. getEntity returns the result directly, and
                            // that result goes straight to parseNluResult.
                            JsonObject nluQuery = new JsonObject();
                            nluQuery.addProperty("text", prefixText.toString());
                            nluQuery.addProperty("timestamp", String.valueOf(presenter.getStartMillis()));
                            String jsonNluQuery = nluQuery.toString();
                            String entity = nluClient.getEntity(jsonNluQuery);
                            parseNluResult(entity);
                        }else {
                            startMillis = presenter.getStartMillis();
                            endMillis = presenter.getEventId();
                        }
                    }else {
                        // Clearing the title drops the detected location and resets the times:
                        // either initBegin, or the current time rounded up to the next half hour,
                        // with a one hour duration.
                        locationText = "";
                        try{
                            if (initBegin == 0) {
                                // 默认开始时间取下一个整点或半点
                                CalendarTime calendarTime = new CalendarTime();
                                calendarTime.setTimeInMillis(CalendarTime.nowMillis());

                                // Rounding example: 10:45 becomes 11:00 and 10:17 becomes 10:30. A
                                // minute of exactly 0 or 30 matches neither branch, so the time
                                // stays as it is and only a log line is written.
                                if (calendarTime.getMinute() > 30) {
                                    calendarTime.setHour(calendarTime.getHour() + 1);
                                    calendarTime.setMinute(0);
                                } else if (calendarTime.getMinute() > 0 && calendarTime.getMinute() < 30) {
                                    calendarTime.setMinute(30);
                                } else {
                                    CalendarLog.verbose(TAG, "t.getMinute() == -1");
                                }
                                startMillis = calendarTime.toMillis();
                            } else {
                                startMillis = initBegin;
                            }
                            // The end is always one hour after the start, so 10:30 gives 11:30.
                            endMillis = startMillis + DateUtils.HOUR_IN_MILLIS;
                        }catch (Exception e){
                            CalendarLog.errorWithThrowable(TAG, "CustTime operation failed", e);
                        }
                    }
                    // onTextInput always runs after detection, including on a cleared title, so
                    // the model also receives the reset times.
                    onTextInput(prefixText, start, count);
                } catch (Exception e) {
                    CalendarLog.errorWithThrowable(TAG, "onTextChanged error", e);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void afterTextChanged(Editable text) {
                // An empty title clears previousText, highlightText and locationText, so the next
                // typing starts with no remembered phrase or location.
                if (TextUtils.isEmpty(text.toString())) {
                    previousText = "";
                    highlightText = "";
                    locationText = "";
                }
                // Highlighting runs only if the time phrase, the location or the stripped title
                // changed during this edit.
                if (timeChanged || locationChanged || titleChanged) {
                    highlightKeywords(text);
                }
            }
        });
        // A title held by the presenter is restored into the field, and the clear button is shown
        // because the field now has text.
        if (presenter.isValid()) {
            String titleString = presenter.getTitleText();
            if (!TextUtils.isEmpty(titleString)) {
                titleView.setText(titleString);
                cancelButton.setVisibility(VISIBLE);
            }
        }
        titleView.setOnFocusChangeListener(new SmartCreateFocusListener(this));

        // Without an intent the method ends here. With one, a non-empty "subject" extra replaces
        // any title restored above, because it is set later.
        Intent intent = presenter.getIntent();
        if (intent == null) {
            return;
        }

        try {
            String text = IntentUtils.getStringExtra(intent, "subject");
            if (!TextUtils.isEmpty(text)) {
                setTitle(text);
            }
        } catch (RuntimeException e) {
            CalendarLog.error(TAG, "mIntent.getStringExtra happened RuntimeException!");
        }
    }

    /**
     * Static helper that shows the same toast as the watcher, but only when the given view is this
     * item's title view, the text is exactly 8000 characters long and the title has focus.
     */
    public static void showMaxLengthToast(SmartCreateTitleEditEventItem item, View view) {
        CustomAutoCompleteTextView titleView = item.titleView;
        if (view == titleView && titleView.getPrefixText().length() == 8000 &&
                item.titleView.isFocused()) {
            Toast.makeText(item.context, R.string.str_desc_max_toast,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Hides the clear button and empties the title through setFullText. It expects the clear
     * button to be inflated already.
     */
    public static void resetTitle(SmartCreateTitleEditEventItem item) {
        item.cancelButton.setVisibility(GONE);
        CustomAutoCompleteTextView titleView = item.titleView;
        if (titleView != null) {
            titleView.setFullText("");
        }
    }

    @Override
    public final void onHostPause() {
        // Focus goes back to the title on pause only for all-day events, and only when DeviceUtils
        // does not ask to skip auto focus.
        if (presenter.isAllDay() && titleView != null && !DeviceUtils.shouldSkipAutoFocus(context)) {
            titleView.requestFocus();
        }
    }

    @Override
    public int getSupportEvent() {
        return 801;
    }

    @Override
    public final void clearInputFocus(InputMethodManager imm) {
        if (imm != null) {
            imm.hideSoftInputFromWindow(titleView.getWindowToken(), 0);
        }
        titleView.clearFocus();
    }

    /**
     * Returns the trimmed prefix text, or an empty string with an error log if the view was never
     * inflated.
     */
    public String getTitle() {
        if (titleView == null) {
            CalendarLog.error(TAG, "getTitle error mTitleTextView == null");
            return "";
        }

        return titleView.getPrefixText().trim();
    }

    @Override
    public final void onEventChanged(int eventId) {
    }

    @Override
    public final void onItemCreated() {
    }

    @Override
    public final void onVisibilityChanged(int visibility) {
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, and of those only request code 103 with a non-null
        // data URI, which is passed on to the scan page.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 103:
                if (data == null || data.getData() == null) {
                    CalendarLog.error(TAG, "open gallery return data is null");
                    return;
                }
                jumpScanPage(data.getData());
                break;
            default:
                break;
        }
    }

    /**
     * The picked image URI is sent both as the "source_img_uri" extra and as the intent data,
     * along with the presenter's request code as "template_type", and the activity is started
     * through CalendarHelper2.startActivitySafely.
     */
    private void jumpScanPage(Uri uri) {
        if (uri == null) {
            return;
        }

        Intent intent = new Intent(context, SmartScanActivity.class);
        intent.putExtra("source_img_uri", uri);
        intent.putExtra("template_type", presenter.getRequestCode());
        intent.setData(uri);

        CalendarHelper2.startActivitySafely(context, TAG, intent);
    }

    @Override
    public final void onRelease() {
        if (nluClient != null) {
            nluClient.destroy();
        }
        RemoteConfigManager.getInstance(CommonUtils.getAppContext()).release(CommonUtils.getAppContext());
    }

    /**
     * The cursor is placed after the last character; the title must not be null because its length
     * is read.
     */
    public void setTitle(String title) {
        titleView.setFullText(title);
        titleView.setSelection(title.length());
    }

    public void setInitBegin(long begin) {
        this.initBegin = begin;
    }

    /**
     * textAdded compares the new length with previousText. Example: going from "Lunch" to "Lunch
     * at" sets it to true, and deleting a character sets it to false.
     */
    private void onTextInput(CharSequence s, int start, int len) {
        if (s.length() <= previousText.length()) {
            textAdded = false;
        } else {
            textAdded = true;
        }
        String addedText = "";
        if (textAdded) {
            addedText = s.toString().substring(start, start+len);
        }
        addedText = addedText.replace("\\", "\\\\");
        previousText = s.toString();
        // Example: with the text "Lunch tomorrow 3pm" and highlightText "tomorrow 3pm", lastTitle2
        // is "Lunch ". Adding only to the time phrase therefore leaves titleChanged false.
        String lastTitle2 = previousText.replace(highlightText, "");
        if (lastTitle.equals(lastTitle2)) {
            titleChanged = false;
        } else {
            lastTitle = lastTitle2;
            titleChanged = true;
        }
        // The stripped title, not the full text, is handed to presenter.setTimeZone.
        presenter.setTimeZone(lastTitle);
        Event eventTemp = new Event();
        // The temporary event uses the device's current time zone, which is then copied into the
        // model.
        eventTemp.timezone = CalendarTime.currentTimezone();
        if (timeDetected) {
            eventTemp.setEventLocation(locationText);
            eventTemp.setStartMillis(startMillis);
            eventTemp.setEndMillis(endMillis);
            CalendarEventModel model = presenter.getOriginalModel();
            model.mTimezone = eventTemp.timezone;
            model.mLocation = eventTemp.location;
            model.mStart = eventTemp.startMillis;
            model.mEnd = eventTemp.endMillis;
            model.mHasAlarm = eventTemp.hasAlarm;
        }
        // On every processed edit the model receives the current location, start and end, and the
        // alarm flag is forced on.
        eventTemp.setEventLocation(locationText);
        eventTemp.setStartMillis(startMillis);
        eventTemp.setEndMillis(endMillis);
        eventTemp.setHasAlarm(true);
        CalendarEventModel model = presenter.getOriginalModel();
        model.mTimezone = eventTemp.timezone;
        model.mLocation = eventTemp.location;
        model.mStart = eventTemp.startMillis;
        model.mEnd = eventTemp.endMillis;
        model.mHasAlarm = eventTemp.hasAlarm;
        // The temporary event's id is sent to the presenter under result code 1024 so that it can
        // react to the updated model.
        Bundle data = new Bundle();
        data.putLong("key_smart_create_event_id", eventTemp.id);
        presenter.onActivityResultData(1024, data);
    }

    private void parseNluResult(String nluResult) {
        // An empty NLU result keeps the model's current start and end and leaves locationText and
        // the change flags as they were.
        if (TextUtils.isEmpty(nluResult)) {
            startMillis = presenter.getOriginalModel().mStart;
            endMillis = presenter.getOriginalModel().mEnd;
        } else {
            // The defaults are the model's times, so any entity that is missing or rejected below
            // leaves them in place.
            long start = presenter.getOriginalModel().mStart;
            long end = presenter.getOriginalModel().mEnd;
            String location = "";

            long timeNow = System.currentTimeMillis();

            try {
                JSONObject jsonObject = new JSONObject(nluResult);
                if (jsonObject.has("entity")) {
                    JSONObject entityObj = jsonObject.getJSONObject("entity");
                    // Only the first location entry is read. Any non-empty oriText counts as a
                    // detection, even without a time.
                    if (entityObj.has("location") && entityObj.get("location") instanceof JSONArray) {
                        JSONArray locationArray = (JSONArray) entityObj.get("location");
                        JSONObject location0 = locationArray.getJSONObject(0);
                        if (location0 != null && location0.has("oriText")) {
                            location = location0.getString("oriText");
                            if(!TextUtils.isEmpty(location)){
                                timeDetected = true;
                            }
                        }
                    }
                    if (entityObj.has("time") && entityObj.get("time") instanceof JSONArray) {
                        JSONArray timeArray = (JSONArray) entityObj.get("time");
                        JSONObject time0 = timeArray.getJSONObject(0);
                        if (time0 != null && time0.has("normalTime")) {
                            JSONObject normalTimeObj = time0.getJSONObject("normalTime");
                            if (normalTimeObj != null && normalTimeObj.has("start")) {
                                JSONObject startObj = normalTimeObj.getJSONObject("start");
                                if (startObj != null && startObj.has("timestamp")) {
                                    start = startObj.getLong("timestamp");
                                    // A start in the past falls back to the model start and does
                                    // not count as detected. The end is always moved to one hour
                                    // after whichever start was kept; with now at 10:00 and an NLU
                                    // start of 15:00, the end becomes 16:00.
                                    if (start < timeNow) {
                                        start = presenter.getOriginalModel().mStart;
                                    }else {
                                        timeDetected = true;
                                    }
                                    end = start + DateUtils.HOUR_IN_MILLIS;
                                }
                            }
                            if (normalTimeObj != null && normalTimeObj.has("end")) {
                                JSONObject endObj = normalTimeObj.getJSONObject("end");
                                if (endObj != null && endObj.has("timestamp")) {
                                    // An explicit end is used only if it comes after the chosen
                                    // start. With a start of 15:00, an end of 14:00 is ignored and
                                    // 16:00 stays; an accepted end that is already in the past
                                    // falls back to the model end.
                                    if (endObj.getLong("timestamp") > start) {
                                        end = endObj.getLong("timestamp");
                                        if (end < timeNow) {
                                            end = presenter.getOriginalModel().mEnd;
                                        }else {
                                            timeDetected = true;
                                        }
                                        
                                    }
                                }
                            }
                        }
                        // The original wording of the first time entity becomes the new highlight
                        // phrase. timeChanged is true only when it differs from the previous
                        // phrase.
                        JSONObject time00 = timeArray.getJSONObject(0);
                        if (time00 != null && time00.has("oriText")) {
                            String timeText = time00.getString("oriText");
                            if (highlightText.equals(timeText)) {
                                timeChanged = false;
                            } else {
                                timeChanged = true;
                                highlightText = timeText;
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                CalendarLog.info(TAG, "Some Error in JSONException");
            }
            // The fields are written even after a parse failure, so they always match the defaults
            // or whatever was parsed.
            startMillis = start;
            endMillis = end;

            // The location is compared with the previous one before it is replaced. A result
            // without a location therefore clears locationText and marks it as changed if it was
            // set.
            if (locationText.equals(location)) {
                locationChanged = false;
            } else {
                locationChanged = true;
            }
            locationText = location;
        }
    }

    /**
     * Runs only after text was added. The current time phrase is matched literally, ignoring
     * case, and every match is colored.
     */
    private void highlightKeywords(Editable text) {
        if (!textAdded) {
            return;
        }
        // Pattern.quote makes the phrase match literally, so characters such as "+" or "(" in a
        // time phrase are not read as regex syntax.
        Pattern pattern = Pattern.compile(Pattern.quote(highlightText), Pattern.CASE_INSENSITIVE);
        int startHighlight = 0;
        int endHighlight = text.length();

        // Clear span before add or remove
        ForegroundColorSpan[] colorSpans = text.getSpans(startHighlight, endHighlight, ForegroundColorSpan.class);
        // Only spans in the theme color are removed. Colored spans from other sources stay, and
        // stale highlights disappear before the new matches are colored.
        int blue = context.getColor(R.color.magic_theme_color);
        for(ForegroundColorSpan span : colorSpans) {
            if(span.getForegroundColor() == blue){
                text.removeSpan(span);
            }
        }

        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps characters typed right before or after a match from
            // taking on the highlight color.
            text.setSpan(new ForegroundColorSpan(blue), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The title view is bound to the presenter with "FLYING_TIME" when the time phrase changed
        // and with "FLYING_TITLE" when the stripped title changed; both can happen in one edit.
        if (timeChanged) {
            presenter.bindEditText(titleView, "FLYING_TIME");
        }
        if (titleChanged) {
            presenter.bindEditText(titleView, "FLYING_TITLE");
        }
    }

    /**
     * The NLU connection callback; SmartCreateInitRunnable reads the item from it.
     */
    abstract class InitHolder implements NluServiceCallback {
        /**
         * Gives the callback, which is itself passed to SmartCreateInitRunnable, access to the
         * enclosing item.
         */
        final SmartCreateTitleEditEventItem outer = SmartCreateTitleEditEventItem.this;
    }

    private void getNluAndInit(){
        // Without network consent both the NLU connection and the remote config fetch are skipped,
        // so keywordMap keeps its built-in lists.
        if (!CalendarHelper2.isNetworkAllowed(context)) {
            CalendarLog.debug(TAG, "user not agree network");
            return;
        }
        if  (CalendarHelper2.isSmartFeatureSupported()) {
            // A client is only created while nluInitialized is false. The connect callback does no
            // work on its own thread; it hands the status to SmartCreateInitRunnable on a
            // background task.
            if (!nluInitialized) {
                nluClient = new NluClient();
                nluClient.connect(context.getApplicationContext(), new InitHolder() {
                    @Override
                    public final void onServiceConnect(int status, String result) {
                        BackgroundTaskUtils.postBackground(new SmartCreateInitRunnable(this, status));
                    }
                });
            }
        }
        if  (CalendarHelper2.isSmartFeatureSupported()) {
            // The remote config fetch is independent of the NLU connection; its
            // ConfigFetchCallback gets the manager instance.
            RemoteConfigManager remoteConfigManager = RemoteConfigManager.getInstance(CommonUtils.getAppContext());
            remoteConfigManager.fetchConfig(new ConfigFetchCallback(remoteConfigManager));
        }
    }

    /**
     * update keywordMap from CategoriesGroup config
     *
     * @param config the config key and its json value
     * @param from the caller, used in logs
     */
    static void updateKeywordMap(kotlin.Pair<String, String> config, String from) {
        // Any other config key is ignored. For "CategoriesGroup", each category in the parsed
        // config replaces the whole keyword list under that key, and categories that are not
        // mentioned keep their current lists.
        if (TextUtils.equals(config.getFirst(), "CategoriesGroup")) {
            Gson gson = new Gson();
            try {
                CategoryConfig categoryConfig = gson.fromJson(config.getSecond(), new CategoryConfigTypeToken()
                    .getType());
                // A malformed JSON body throws before the loop, so keywordMap is left unchanged in
                // that case as well as for a null config.
                if (categoryConfig == null || categoryConfig.getCategories() == null) {
                    return;
                }

                for (Map.Entry<String, CategoryConfig.Category> entry : categoryConfig.getCategories().entrySet()) {
                    String category = entry.getKey();
                    List<String> keywords = entry.getValue().getKeywords();
                    keywordMap.put(category, keywords);
                }
                CalendarLog.info(TAG, from + " update categories version " + categoryConfig.getVersion());
            } catch (JsonSyntaxException exception) {
                CalendarLog.warn(TAG, from + "updateKeywordMap json exception " + exception.getMessage());
            }
        }
    }

    /**
     * 匹配文本所属的分类
     *
     * @param text 待匹配的文本
     * @return List<String</String>> The Keyword Category List; 0 means unclassified
     */
    public static ArrayList<String> matchCategories(String text) {
        // Each category is added at most once, because the inner loop breaks at the first keyword
        // found. The order follows HashMap iteration, not key order.
        ArrayList<String> categories = new ArrayList<>();
        // 遍历关键词Map
        for (Map.Entry<String, List<String>> entry : keywordMap.entrySet()) {
            String category = entry.getKey();
            List<String> keywords = entry.getValue();

            // 判断文本是否包含关键词
            for (String keyword : keywords) {
                // Matching is a case-sensitive substring test of the keyword inside the text. For
                // example, "去医院体检" yields only "10" because "医院" appears in that list.
                if (text.contains(keyword)) {
                    // 记录关键词对应的分类
                    categories.add(category);
                    break;
                }
            }
        }
        // Text without any keyword yields the single entry "0", for example "abc"; the result is
        // never empty.
        if (categories.isEmpty()) {
            categories.add("0");
        }
        return categories;
    }


    /**
     * Static package-level accessors that let code holding the item read its NLU client and set
     * the initialized flag.
     */
    static NluClient getNluClient(SmartCreateTitleEditEventItem item) {
        return item.nluClient;
    }

    static void setNluInitialized(SmartCreateTitleEditEventItem item, boolean initialized) {
        item.nluInitialized = initialized;
    }
}
