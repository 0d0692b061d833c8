/*
 * Code tables mapping server codes to display labels, built once in static initialisers. codes
 * generates consecutive keys from a format and a start number, while map takes explicit key and
 * label pairs. Both return LinkedHashMaps, so iteration follows the order the labels are given.
 * Fields initialise from top to bottom, so EDUCATION has to stay above PRACTICE_EDUCATION_MAP,
 * which reads it.
 */
package com.brarivan.jieyou.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 代码表：服务器代码 → 显示文字
 */
public class Constant {

	/** 性别，下标即代码（同 BaseInformationActivity.getGenderStr） */
	public static final String[] GENDER = { "女", "男" };

	/** 学历，下标+1即代码（同 BaseInformationActivity.getEducationStr） */
	public static final String[] EDUCATION = { "博士", "硕士", "本科", "大专", "高中专", "初中" };

	/** 岗位学历要求（同 WorkDetailActivity） */
	public static final Map<String, String> FACTORY_EDUCATION_MAP = codes("%d", 0, "不限", "本科以上", "专科以上", "高中以上", "初中以上");

	/** 实习岗位类型 */
	public static final Map<String, String> POST_TYPE_MAP = codes("%d", 1, "技术研发", "产品设计", "市场销售", "行政人事", "财务会计",
			"生产制造", "教育培训", "其他");

	/** 实习生学历 */
	public static final Map<String, String> PRACTICE_EDUCATION_MAP = codes("%d", 1, EDUCATION);

	/** 民族（GB 3304） */
	public static final Map<String, String> NATION_MAP = codes("%02d", 1, "汉族", "蒙古族", "回族", "藏族", "维吾尔族", "苗族", "彝族",
			"壮族", "布依族", "朝鲜族", "满族", "侗族", "瑶族", "白族", "土家族", "哈尼族", "哈萨克族", "傣族", "黎族", "傈僳族", "佤族", "畲族",
			"高山族", "拉祜族", "水族", "东乡族", "纳西族", "景颇族", "柯尔克孜族", "土族", "达斡尔族", "仫佬族", "羌族", "布朗族", "撒拉族",
			"毛南族", "仡佬族", "锡伯族", "阿昌族", "普米族", "塔吉克族", "怒族", "乌孜别克族", "俄罗斯族", "鄂温克族", "德昂族", "保安族",
			"裕固族", "京族", "塔塔尔族", "独龙族", "鄂伦春族", "赫哲族", "门巴族", "珞巴族", "基诺族");

	/** 政治面貌（GB/T 4762） */
	public static final Map<String, String> AFF_MAP = codes("%02d", 1, "中共党员", "中共预备党员", "共青团员", "民革党员", "民盟盟员",
			"民建会员", "民进会员", "农工党党员", "致公党党员", "九三学社社员", "台盟盟员", "无党派人士", "群众");

	/** 企业类型 */
	public static final Map<String, String> FACTORY_TYPE_MAP = map("10", "事业单位", "11", "国企", "12", "私企", "99", "官方");

	/** 工作地点（同 MainFragment 的地区筛选） */
	public static final Map<String, String> areaMap = map("120501000", "姑苏区", "120502000", "工业园区", "120502001", "跨塘",
			"120502002", "青剑湖", "120502003", "斜塘", "120502004", "唯亭", "120502005", "胜浦", "120502006", "泾园", "120502007",
			"娄葑", "120502008", "园区湖东", "120503000", "高新区", "120504000", "相城区", "120505000", "吴中区", "120506000",
			"吴江区", "120507000", "常熟", "120508000", "张家港", "120509000", "昆山", "120510000", "太仓");

	/** 连续代码：first 起，按 format 生成代码 */
	private static Map<String, String> codes(String format, int first, String... labels) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (int i = 0; i < labels.length; i++) {
			// Format "%02d" with first 1 gives keys "01", "02" and so on, while "%d" with first 0
			// gives "0", "1". PRACTICE_EDUCATION_MAP therefore maps "1" to 博士 through "6" to 初中.
			map.put(String.format(format, first + i), labels[i]);
		}
		return map;
	}

	/** 代码、文字成对 */
	private static Map<String, String> map(String... pairs) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		// Arguments must come in pairs, since an odd count fails on the last key's missing label.
		// A repeated key keeps the later label.
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1]);
		}
		return map;
	}
}
