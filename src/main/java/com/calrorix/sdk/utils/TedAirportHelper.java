/*
 * Extracts a terminal, a city and an airport name from flight ticket text, through one lazily
 * created shared helper. init asks AssetsVersionCompare to load the short-name model into the
 * shared KeywordTrie. It also fills airportInfoMap by joining shortAirportNames, cityNames and
 * airportNames by index. getPlaneTicketInfoParseEntity removes an ignored region, regex-matches a
 * terminal and runs the trie over the text to find short names. A unique longest hit is mapped to
 * "city,airport"; otherwise the parser falls back to a single city name found in the text. The
 * trie and map are static and shared by every instance; release clears them, and a later
 * getInstance then builds fresh ones that need init again.
 */
package com.calrorix.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.calrorix.android.common.update.AssetsVersionCompare;
import com.calrorix.scene.loader.ModelLoadCallback;
import com.calrorix.scene.trie.KeywordTrie;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Get the shared object with getInstance and call init with a Context before parsing; release
 * drops the shared state, and init must be called again after it.
 */
public class TedAirportHelper {

	/**
	 * Holds the parse result. terminal stays null when the regex finds nothing. city and
	 * shortAirport stay null when neither an airport nor a unique city is resolved, and
	 * shortAirport also stays null when only a city is found.
	 */
	public static class PlaneTicketInfoParseEntity {
		public String terminal ;//航站楼
		public String city ; //市
		/**
		 * Receives the full entry from airportNames (for example 首都国际机场), which is the second half
		 * of an airportInfoMap value, not the short name.
		 */
		public String shortAirport ;//机场简称

		@Override
		public String toString() {
			return "terminal :" + terminal + " city:" + city + " shortAirport:" + shortAirport;
		}
	}

	/**
	 * Asset name that init passes to loadModel.
	 */
	public final static String AIRPORT_SHORT_NAME_MODE = "airport_short_name.model" ;
	/**
	 * volatile so the double-checked locking in getInstance does not publish a partly built
	 * object; release sets it back to null.
	 */
	public static volatile TedAirportHelper instance;
	/**
	 * Static, so each constructor call replaces it. Its base, fail and check arrays must be set
	 * before the parser can recognize anything.
	 */
	public static KeywordTrie segmenter ;
	/**
	 * Maps a short airport name to "city,airportName" and is filled by init; a key repeated in
	 * shortAirportNames keeps the last value put.
	 */
	public static HashMap<String,String> airportInfoMap ;
	/**
	 * An uppercase letter, a digit and an optional uppercase letter, for example "T2" or "T3A";
	 * the parser uses only the first match.
	 */
	public static final Pattern terminalPattern = Pattern.compile("[A-Z][0-9][A-Z]?");

	// 城市名称
	public final static String[] cityNames = {
			"阿尔山",
			"阿克苏",
			"阿拉善右旗",
			"阿拉善左旗",
			"阿勒泰",
			"阿里",
			"安康",
			"安庆",
			"鞍山",
			"安顺",
			"阿拉尔",
			"巴彦淖尔",
			"巴中",
			"白城",
			"百色",
			"白山",
			"保山",
			"包头",
			"北海",
			"北京",
			"北京",
			"毕节",
			"博乐",
			"布尔津",
			"沧源",
			"长春",
			"常德",
			"昌都",
			"长沙",
			"长治",
			"常州",
			"朝阳",
			"承德",
			"成都",
			"成都",
			"赤峰",
			"池州",
			"重庆",
			"重庆",
			"重庆",
			"重庆",
			"重庆",
			"郴州",
			"大理",
			"大连",
			"大连",
			"大庆",
			"大同",
			"达州",
			"达州",
			"丹东",
			"稻城",
			"德令哈",
			"迪庆",
			"东营",
			"敦煌",
			"鄂尔多斯",
			"额济纳旗",
			"恩施",
			"二连浩特",
			"鄂州",
			"佛山",
			"阜阳",
			"抚远",
			"富蕴",
			"福州",
			"甘南",
			"赣州",
			"甘孜",
			"甘孜",
			"格尔木",
			"固原",
			"广元",
			"广州",
			"桂林",
			"贵阳",
			"果洛",
			"哈尔滨",
			"哈尔滨",
			"哈密",
			"海北",
			"海口",
			"邯郸",
			"汉中",
			"杭州",
			"河池",
			"合肥",
			"和田",
			"于田",
			"黑河",
			"衡阳",
			"红坪",
			"红原",
			"呼和浩特",
			"呼伦贝尔",
			"呼伦贝尔",
			"花土沟",
			"淮安",
			"怀化",
			"黄山",
			"惠州",
			"霍林郭勒",
			"菏泽",
			"济南",
			"济宁",
			"鸡西",
			"加格达奇",
			"大兴安岭",
			"佳木斯",
			"佳木斯",
			"嘉峪关",
			"建三江",
			"揭阳",
			"金昌",
			"锦州",
			"景德镇",
			"井冈山",
			"九寨沟",
			"荆州",
			"九江",
			"喀什",
			"凯里",
			"克拉玛依",
			"克拉玛依",
			"库车",
			"库尔勒",
			"昆明",
			"拉萨",
			"澜沧",
			"兰州",
			"丽江",
			"黎平",
			"连城",
			"连云港",
			"临沧",
			"临汾",
			"临沂",
			"林芝",
			"六盘水",
			"柳州",
			"陇南",
			"泸州",
			"洛阳",
			"吕梁",
			"满洲里",
			"芒市",
			"梅州",
			"绵阳",
			"漠河",
			"牡丹江",
			"南昌",
			"南充",
			"南京",
			"南宁",
			"南通",
			"南阳",
			"嫩江",
			"宁波",
			"宁蒗",
			"攀枝花",
			"普洱",
			"齐齐哈尔",
			"黔南州",
			"且末",
			"秦皇岛",
			"青岛",
			"庆阳",
			"琼海",
			"衢州",
			"泉州",
			"日喀则",
			"日照",
			"若羌",
			"三沙",
			"三亚",
			"莎车",
			"沙县",
			"上海",
			"上海",
			"上饶",
			"邵阳",
			"沈阳",
			"深圳",
			"石河子",
			"石家庄",
			"十堰",
			"松原",
			"韶关",
			"塔城",
			"太原",
			"太原",
			"台州",
			"唐山",
			"腾冲",
			"天津",
			"天水",
			"通化",
			"通辽",
			"铜仁",
			"吐鲁番",
			"图木舒克",
			"潍坊",
			"威海",
			"文山",
			"温州",
			"五大连池",
			"乌海",
			"武汉",
			"乌拉特中旗",
			"乌兰察布",
			"乌兰浩特",
			"乌鲁木齐",
			"无锡",
			"武夷山",
			"梧州",
			"芜湖",
			"西安",
			"西昌",
			"锡林浩特",
			"西宁",
			"西双版纳",
			"厦门",
			"襄阳",
			"信阳",
			"新源",
			"忻州",
			"兴义",
			"徐州",
			"仙桃",
			"延安",
			"盐城",
			"延吉",
			"烟台",
			"扬州",
			"宜宾",
			"宜昌",
			"宜春",
			"伊春",
			"伊宁",
			"义乌",
			"银川",
			"营口",
			"永州",
			"榆林",
			"玉树",
			"岳阳",
			"运城",
			"阳江",
			"玉林",
			"扎兰屯",
			"湛江",
			"张家界",
			"张家口",
			"张掖",
			"昭通",
			"郑州",
			"郑州",
			"镇江",
			"中卫",
			"舟山",
			"珠海",
			"遵义",
			"遵义",
			"肇东",
			"昭苏",

			"澳门",
			"香港",
			"桃园",
			"台北",
			"高雄",
			"台中",
			"台南",
			"花莲",
			"台东",
			"台东",
			"台东",
			"澎湖",
			"澎湖",
			"澎湖",
			"金门",
			"嘉义",
			"屏东",
			"连江",
			"连江",
			"邢台",
			"朔州",
			"晋城",
	};
	// 机场名称
	public final static String[] airportNames = {
			"伊尔施机场",
			"阿克苏机场",
			"阿拉善右旗机场",
			"阿拉善左旗机场",
			"阿勒泰机场",
			"昆莎机场",
			"富强机场",
			"天柱山机场",
			"腾鳌机场",
			"黄果树机场",
			"阿拉尔塔里木机场",
			"天吉泰机场",
			"恩阳机场",
			"长安机场",
			"巴马机场",
			"长白山机场",
			"云瑞机场",
			"包头东河机场",
			"福成机场",
			"首都国际机场",
			"大兴国际机场",
			"飞雄机场",
			"阿拉山口机场",
			"喀纳斯机场",
			"佤山机场",
			"龙嘉国际机场",
			"桃花源机场",
			"邦达机场",
			"黄花国际机场",
			"长治机场",
			"奔牛国际机场",
			"朝阳机场",
			"普宁机场",
			"双流国际机场",
			"天府国际机场",
			"玉龙机场",
			"九华山机场",
			"仙女山机场",
			"江北国际机场",
			"巫山机场",
			"武陵山机场",
			"万州五桥机场",
			"北湖机场",
			"凤仪机场",
			"长海机场",
			"周水子国际机场",
			"萨尔图机场",
			"云冈机场",
			"河市机场",
			"金垭机场",
			"浪头机场",
			"稻城亚丁机场",
			"德令哈机场",
			"香格里拉机场",
			"胜利机场",
			"莫高国际机场",
			"伊金霍洛国际机场",
			"桃来机场",
			"许家坪机场",
			"赛乌素机场",
			"花湖机场",
			"沙堤机场",
			"西关机场",
			"东极机场",
			"可可托海机场",
			"长乐国际机场",
			"夏河机场",
			"黄金机场",
			"甘孜格萨尔机场",
			"康定机场",
			"格尔木机场",
			"六盘山机场",
			"盘龙机场",
			"白云国际机场",
			"两江国际机场",
			"龙洞堡国际机场",
			"玛沁机场",
			"太平国际机场",
			"平房机场",
			"哈密机场",
			"祁连机场",
			"美兰国际机场",
			"邯郸机场",
			"城固机场",
			"萧山国际机场",
			"金城江机场",
			"新桥国际机场",
			"和田机场",
			"于田万方机场",
			"瑷珲机场",
			"南岳机场",
			"红坪机场",
			"红原机场",
			"白塔国际机场",
			"宝格德机场",
			"海拉尔机场",
			"花土沟机场",
			"涟水国际机场",
			"芷江机场",
			"屯溪国际机场",
			"平潭机场",
			"霍林河机场",
			"牡丹机场",
			"遥墙国际机场",
			"曲阜机场",
			"兴凯湖机场",
			"加格达奇机场",
			"鄂伦春机场",
			"三合屯机场",
			"东郊机场",
			"嘉峪关机场",
			"湿地机场",
			"潮汕国际机场",
			"金川机场",
			"锦州湾机场",
			"罗家机场",
			"井冈山机场",
			"九寨沟机场",
			"荆州沙市机场",
			"庐山机场",
			"喀什机场",
			"黄平机场",
			"古海机场",
			"乌尔禾百口泉机场",
			"龟兹机场",
			"库尔勒机场",
			"长水国际机场",
			"贡嘎机场",
			"景迈机场",
			"中川国际机场",
			"三义国际机场",
			"黎平机场",
			"冠豸山机场",
			"花果山机场",
			"博尚机场",
			"尧都机场",
			"启阳机场",
			"米林机场",
			"月照机场",
			"白莲机场",
			"成县机场",
			"云龙机场",
			"北郊机场",
			"大武机场",
			"西郊机场",
			"芒市机场",
			"梅县机场",
			"南郊机场",
			"古莲机场",
			"海浪国际机场",
			"昌北国际机场",
			"高坪机场",
			"禄口国际机场",
			"吴圩国际机场",
			"兴东国际机场",
			"姜营机场",
			"墨尔根机场",
			"栎社国际机场",
			"泸沽湖机场",
			"保安营机场",
			"思茅机场",
			"三家子机场",
			"荔波机场",
			"且末机场",
			"北戴河机场",
			"胶东国际机场",
			"西峰机场",
			"博鳌机场",
			"衢州机场",
			"晋江国际机场",
			"和平机场",
			"山字河机场",
			"楼兰机场",
			"永兴机场",
			"凤凰国际机场",
			"叶尔羌机场",
			"沙县机场",
			"浦东国际机场",
			"虹桥国际机场",
			"三清山机场",
			"武冈机场",
			"桃仙国际机场",
			"宝安国际机场",
			"花园机场",
			"正定国际机场",
			"武当山机场",
			"查干湖机场",
			"韶关丹霞机场",
			"塔城机场",
			"尧城机场",
			"武宿国际机场",
			"路桥机场",
			"三女河机场",
			"驼峰机场",
			"滨海国际机场",
			"麦积山机场",
			"三源浦机场",
			"通辽机场",
			"凤凰机场",
			"交河机场",
			"唐王城机场",
			"潍坊机场",
			"大水泊机场",
			"砚山机场",
			"龙湾国际机场",
			"德都机场",
			"乌海机场",
			"天河国际机场",
			"乌拉特中旗机场",
			"集宁机场",
			"义勒力特机场",
			"地窝堡国际机场",
			"苏南硕放机场",
			"武夷山机场",
			"西江机场",
			"芜湖宣州机场",
			"咸阳国际机场",
			"青山机场",
			"锡林浩特机场",
			"曹家堡国际机场",
			"嘎洒国际机场",
			"高崎国际机场",
			"刘集机场",
			"明港机场",
			"那拉提机场",
			"五台山机场",
			"兴义机场",
			"观音国际机场",
			"长埫口机场",
			"南泥湾机场",
			"南洋国际机场",
			"朝阳川国际机场",
			"蓬莱国际机场",
			"扬州泰州国际机场",
			"五粮液机场",
			"三峡机场",
			"明月山机场",
			"林都机场",
			"伊宁机场",
			"义乌机场",
			"河东国际机场",
			"兰旗机场",
			"零陵机场",
			"榆阳机场",
			"巴塘机场",
			"三荷机场",
			"张孝机场",
			"阳江合山机场",
			"福绵机场",
			"成吉思汗机场",
			"吴川机场",
			"荷花国际机场",
			"宁远机场",
			"甘州机场",
			"昭通机场",
			"新郑国际机场",
			"上街机场",
			"大路机场",
			"沙坡头机场",
			"普陀山机场",
			"金湾机场",
			"茅台机场",
			"新舟机场",
			"北大荒机场",
			"昭苏天马机场",
			"澳门国际机场",
			"香港国际机场",
			"桃园国际机场",
			"松山机场",
			"小港机场",
			"清泉岗机场",
			"台南机场",
			"花莲机场",
			"丰年机场",
			"绿岛机场",
			"兰屿机场",
			"澎湖机场",
			"望安机场",
			"七美机场",
			"尚义机场",
			"水上机场",
			"五里亭机场",
			"北竿机场",
			"南竿机场",
			"褡裢机场",
			"滋润机场",
			"太行山机场",
	};
	// 机场简称
	public final static String[] shortAirportNames = {
			"伊尔施",
			"阿克苏",
			"阿拉善右旗",
			"阿拉善左旗",
			"阿勒泰",
			"昆莎",
			"富强",
			"天柱山",
			"腾鳌",
			"黄果树",
			"阿拉尔塔里木",
			"天吉泰",
			"恩阳",
			"长安",
			"巴马",
			"长白山",
			"云瑞",
			"包头东河",
			"福成",
			"首都",
			"大兴",
			"飞雄",
			"阿拉山口",
			"喀纳斯",
			"佤山",
			"龙嘉",
			"桃花源",
			"邦达",
			"黄花",
			"长治",
			"奔牛",
			"朝阳",
			"普宁",
			"双流",
			"天府",
			"玉龙",
			"九华山",
			"仙女山",
			"江北",
			"巫山",
			"武陵山",
			"万州五桥",
			"北湖",
			"凤仪",
			"长海",
			"周水子",
			"萨尔图",
			"云冈",
			"河市",
			"金垭",
			"浪头",
			"稻城亚丁",
			"德令哈",
			"香格里拉",
			"胜利",
			"莫高",
			"伊金霍洛",
			"桃来",
			"许家坪",
			"赛乌素",
			"花湖",
			"沙堤",
			"西关",
			"东极",
			"可可托海",
			"长乐",
			"夏河",
			"黄金",
			"甘孜格萨尔",
			"康定",
			"格尔木",
			"六盘山",
			"盘龙",
			"白云",
			"两江",
			"龙洞堡",
			"玛沁",
			"太平",
			"平房",
			"哈密",
			"祁连",
			"美兰",
			"邯郸",
			"城固",
			"萧山",
			"金城江",
			"新桥",
			"和田",
			"于田万方",
			"瑷珲",
			"南岳",
			"红坪",
			"红原",
			"白塔",
			"宝格德",
			"海拉尔",
			"花土沟",
			"涟水",
			"芷江",
			"屯溪",
			"平潭",
			"霍林河",
			"牡丹",
			"遥墙",
			"曲阜",
			"兴凯湖",
			"加格达奇",
			"鄂伦春",
			"三合屯",
			"东郊",
			"嘉峪关",
			"湿地",
			"潮汕",
			"金川",
			"锦州湾",
			"罗家",
			"井冈山",
			"九寨沟",
			"荆州沙市",
			"庐山",
			"喀什",
			"黄平",
			"古海",
			"乌尔禾百口泉",
			"龟兹",
			"库尔勒",
			"长水",
			"贡嘎",
			"景迈",
			"中川",
			"三义",
			"黎平",
			"冠豸山",
			"花果山",
			"博尚",
			"尧都",
			"启阳",
			"米林",
			"月照",
			"白莲",
			"成县",
			"云龙",
			"北郊",
			"大武",
			"西郊",
			"芒市",
			"梅县",
			"南郊",
			"古莲",
			"海浪",
			"昌北",
			"高坪",
			"禄口",
			"吴圩",
			"兴东",
			"姜营",
			"墨尔根",
			"栎社",
			"泸沽湖",
			"保安营",
			"思茅",
			"三家子",
			"荔波",
			"且末",
			"北戴河",
			"胶东",
			"西峰",
			"博鳌",
			"衢州",
			"晋江",
			"和平",
			"山字河",
			"楼兰",
			"永兴",
			"凤凰国际",
			"叶尔羌",
			"沙县",
			"浦东",
			"虹桥",
			"三清山",
			"武冈",
			"桃仙",
			"宝安",
			"花园",
			"正定",
			"武当山",
			"查干湖",
			"韶关丹霞",
			"塔城",
			"尧城",
			"武宿",
			"路桥",
			"三女河",
			"驼峰",
			"滨海",
			"麦积山",
			"三源浦",
			"通辽",
			"凤凰",
			"交河",
			"唐王城",
			"潍坊",
			"大水泊",
			"砚山",
			"龙湾",
			"德都",
			"乌海",
			"天河",
			"乌拉特中旗",
			"集宁",
			"义勒力特",
			"地窝堡",
			"苏南硕放",
			"武夷山",
			"西江",
			"芜湖宣州",
			"咸阳",
			"青山",
			"锡林浩特",
			"曹家堡",
			"嘎洒",
			"高崎",
			"刘集",
			"明港",
			"那拉提",
			"五台山",
			"兴义",
			"观音",
			"长埫口",
			"南泥湾",
			"南洋",
			"朝阳川",
			"蓬莱",
			"扬州泰州",
			"五粮液",
			"三峡",
			"明月山",
			"林都",
			"伊宁",
			"义乌",
			"河东",
			"兰旗",
			"零陵",
			"榆阳",
			"巴塘",
			"三荷",
			"张孝",
			"阳江合山",
			"福绵",
			"成吉思汗",
			"吴川",
			"荷花",
			"宁远",
			"甘州",
			"昭通",
			"新郑",
			"上街",
			"大路",
			"沙坡头",
			"普陀山",
			"金湾",
			"茅台",
			"新舟",
			"北大荒",
			"昭苏天马",
			"澳门",
			"香港",
			"桃园",
			"松山",
			"小港",
			"清泉岗",
			"台南",
			"花莲",
			"丰年",
			"绿岛",
			"兰屿",
			"澎湖",
			"望安",
			"七美",
			"尚义",
			"水上",
			"五里亭",
			"北竿",
			"南竿",
			"褡裢",
			"滋润",
			"太行山",
	};

	/**
	 * Per instance; the parser returns null until init sets it, and release clears it again.
	 */
	public boolean initialized = false ;

	/**
	 * Checked in this order, and only the first region found is removed from the text. Each
	 * contains a key of airportInfoMap (牡丹 and 大兴). The removed region becomes the city when
	 * nothing else resolves one.
	 */
	public final String[] ignoredRegions = new String[] {"牡丹江", "大兴安岭"};

	/**
	 * Builds an empty trie and map; getInstance calls this at most once until release clears
	 * instance.
	 */
	public TedAirportHelper(){
		segmenter = new KeywordTrie();
		airportInfoMap = new HashMap<String,String>() ;
	}

	public static TedAirportHelper getInstance(){
		// The outer check skips locking once the object exists; the inner check keeps two threads
		// that both passed the outer check from each constructing one.
		if(instance == null){
			synchronized(TedAirportHelper.class){
				if(instance == null){
					instance = new TedAirportHelper();
				}
			}
		}
		return instance;
	}



	/**
	 * Hands the asset name to AssetsVersionCompare along with a ModelLoadCallback that carries
	 * this helper, the Context, the name and the trie. The trie is filled, if at all, through that
	 * callback and not here.
	 */
	public final void loadModel(KeywordTrie modelObject, String modelName, Context context)
	{
		KeywordTrie model = modelObject;
		AssetsVersionCompare.assetsVersionCompare(context, modelName, new ModelLoadCallback(this,context,modelName,model));
	}

	/**
	 * @param planeTicketContent 机票文本
	 * @return PlaneTicketInfoParseEntity，未初始化时返回 null
	 */
	public PlaneTicketInfoParseEntity getPlaneTicketInfoParseEntity(String planeTicketContent) {
		// This is also the state after release. The text must be non-null, because contains below
		// would throw NullPointerException on null.
		if (!initialized)
			return null ;

		// 优先判断是否包含特定的地区名，命中则从文本中去掉
		String contentInAirport = null;
		String contentOutAirport = planeTicketContent;

		for (String region : ignoredRegions) {
			if (planeTicketContent.contains(region)) {
				// replace drops every occurrence of the region, so "牡丹江机场" becomes "机场"; the
				// original text is kept for nothing else.
				contentOutAirport = planeTicketContent.replace(region, "");
				contentInAirport = region;
				break;
			}
		}

		// 航站楼
		PlaneTicketInfoParseEntity planeTicketInfoParseEntity = new PlaneTicketInfoParseEntity() ;
		String terminal = null;
		// Runs on the stripped text, so a terminal-like run inside a removed region is never
		// reported.
		Matcher m = terminalPattern.matcher(contentOutAirport);
		if (m.find()) {
			terminal = m.group(0);
		}
		planeTicketInfoParseEntity.terminal = terminal ;

		// Empty means unresolved. It later holds "city,airportName" from the map, or "city," from
		// the fallback.
		String shortAirportName = "";
		String city = "";
		ArrayList<String> recognizedAirport = new ArrayList<String>();
		// 用词典自动机识别文本中的机场简称
		if (!TextUtils.isEmpty(contentOutAirport)){
			recognizedAirport.clear() ;
			KeywordTrie trie = segmenter;
			// While these arrays are unset no airport is recognized, and only the city fallback
			// below can give a result.
			if (trie.base != null && trie.fail != null && trie.check != null) {
				int[] codes = trie.toCodes(contentOutAirport);
				int state = trie.rootState;
				if (codes.length != 0) {
					// Marks that pendingState ends a word, so that word is emitted when the path
					// breaks or the text ends.
					boolean pending = false;
					int pendingState = trie.rootState;
					for (int index = 0; index < codes.length; index++) {
						int next = trie.transition(state, codes[index]);
						// 非全量匹配模式下，匹配中断时输出当前词
						if (next == 0 && !trie.reportAllMatches && pending) {
							recognizedAirport.add(trie.wordAt(pendingState));
							pending = false;
						}
						// 沿失败指针回退
						while (next == 0) {
							int failState = trie.fail[state];
							// A fail value of 0 means there is no shorter suffix left to try. The
							// character is then skipped, and state keeps the last fail state
							// tried, because the assignment below needs a nonzero next.
							if (failState == 0) {
								break;
							}
							next = trie.transition(failState, codes[index]);
							state = failState;
						}
						// A negative base marks a state that ends a word, as in the output loop
						// below. A longer word completing on the same path overwrites
						// pendingState, so only the longest word reached before the path breaks is
						// emitted.
						if (next != 0 && !trie.reportAllMatches && trie.base[next] < 0) {
							trie.outputs.get(next);
							pending = true;
							pendingState = next;
						}
						if (next != 0) {
							state = next;
						}
						// 全量匹配模式下，输出失败链上所有的词
						for (int outputState = state; trie.reportAllMatches && outputState != trie.rootState; outputState = trie.fail[outputState]) {
							// Every word-ending state on the fail chain is added, so overlapping
							// words can all end up in the list.
							if (trie.base[outputState] < 0) {
								recognizedAirport.add(trie.wordAt(outputState));
							}
						}
					}
					// Emits a word still pending at the end of the text, which no broken
					// transition would otherwise emit.
					if (!trie.reportAllMatches && pending) {
						recognizedAirport.add(trie.wordAt(pendingState));
					}
				}
			}
			// A single hit is looked up directly, and a word missing from the map leaves the name
			// empty.
			if (recognizedAirport.size() == 1) {
				shortAirportName = airportInfoMap.containsKey(recognizedAirport.get(0))? airportInfoMap.get(recognizedAirport.get(0)): "";
			}else{
				String longestAirport = "";
				int maxLen = 0;
				// Counts the words sharing the current maximum length and resets to 1 when a
				// longer word appears. Lengths 2,3,3 give flag 2 and no name; lengths 3,3,5 give
				// flag 1 and the 5-character word wins. An empty list leaves longestAirport empty.
				int flag = 0;
				for (String airport : recognizedAirport){
					if (airport.length() > maxLen) {
						flag = 1;
						longestAirport = airport;
						maxLen = airport.length();
					} else if (airport.length() == maxLen) {
						flag += 1;
					}
				}
				// A tie at the longest length is treated as ambiguous, so the city fallback runs
				// instead.
				if (flag > 1) {
					longestAirport = "";
				}
				shortAirportName = !TextUtils.isEmpty(longestAirport) && airportInfoMap.containsKey(longestAirport)? airportInfoMap.get(longestAirport) : "";
			}
			if (TextUtils.isEmpty(shortAirportName)) {
				// The HashSet removes repeats such as 重庆, which cityNames lists five times.
				// Without it, one mention would count as five hits and could never pass hitNum ==
				// 1.
				HashSet<String> citySet = new HashSet<>(Arrays.asList(cityNames));
				String[] cityTmp = citySet.toArray(new String[0]);
				int hitNum = 0;
				for (String tmpCity : cityTmp) {
					// Each city contained in the text counts. Text with both 上海 and 北京 gives
					// hitNum 2 and no city.
					if (contentOutAirport.contains(tmpCity)) {
						city = tmpCity;
						hitNum += 1;
					}
				}
				if (hitNum == 1 && !TextUtils.isEmpty(city)) {
					// The trailing comma lets the split below yield the city alone, so
					// shortAirport stays null.
					shortAirportName = city + ",";
				}
			}
		}

		if (!TextUtils.isEmpty(shortAirportName)) {
			// "北京,首都国际机场" splits into 北京 and 首都国际机场. "重庆," splits into just 重庆, because split
			// drops trailing empty strings.
			String[] shortAirportNameSplits = shortAirportName.split(",");
			planeTicketInfoParseEntity.city = shortAirportNameSplits[0];
			if (shortAirportNameSplits.length >= 2) {
				planeTicketInfoParseEntity.shortAirport = shortAirportNameSplits[1];
			}
			String shortAirport = planeTicketInfoParseEntity.shortAirport;
			// Only the exact full name 凤凰机场 is checked, not 凤凰国际机场. 三亚 is tested first, so text
			// containing both names gives 三亚.
			if (shortAirport != null && shortAirport.equals("凤凰机场")) {
				if (contentOutAirport.contains("三亚")) {
					planeTicketInfoParseEntity.city = "三亚";
				} else if (contentOutAirport.contains("铜仁")) {
					planeTicketInfoParseEntity.city = "铜仁";
				}
			}
		}

		// 如果是被过滤掉的地区
		if (TextUtils.isEmpty(planeTicketInfoParseEntity.city) && !TextUtils.isEmpty(contentInAirport)) {
			planeTicketInfoParseEntity.city = contentInAirport;
		}

		return planeTicketInfoParseEntity ;
	}

	public void init(Context context) {
		// A second call is a no-op until release clears the flag.
		if (!initialized) {
			loadModel(segmenter, AIRPORT_SHORT_NAME_MODE, context);

			try {
				// An index past the end of cityNames or airportNames would throw, and the empty
				// catch keeps the entries put so far.
				for (int i = 0; i < shortAirportNames.length; i++) {
					airportInfoMap.put(shortAirportNames[i], cityNames[i] + "," + airportNames[i]);
				}
			}catch (Exception e){
			}

			// Parsing is allowed from here even if the trie is not yet filled; the parser then
			// skips matching while the trie's arrays are null.
			initialized = true;
		}
	}

	public void release() {
		if (initialized) {
			// With instance null, the next getInstance builds a new helper with a fresh trie and
			// map, and that helper needs init again.
			instance = null ;
			airportInfoMap = null ;
			segmenter = null ;
			initialized = false;
		}
	}
}
