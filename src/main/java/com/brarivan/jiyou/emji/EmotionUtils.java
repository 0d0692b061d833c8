/*
 * Maps bracketed emoticon tokens to Android drawable resource ids and looks a token up by name.
 * The static initializer fills the map once, when the class loads. getImgByName then reads that
 * map and returns -1 for any token it lacks. The map is public, static and mutable, so every
 * caller shares, and can change, the same entries.
 */
package com.brarivan.jiyou.emji;

import com.brarivan.jieyou.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class EmotionUtils implements Serializable{

	public static Map<String, Integer> emojiMap = new HashMap<String, Integer>();
	
	static {
		// Keys keep their square brackets, so a lookup must pass the whole token: "[呵呵]" matches,
		// but "呵呵" does not.
		emojiMap.put("[呵呵]", R.drawable.hehe);
		emojiMap.put("[爱情]", R.drawable.aiqing);
		emojiMap.put("[爱心]", R.drawable.aixin);
		emojiMap.put("[鄙视]", R.drawable.bishi);
		emojiMap.put("[大哭]", R.drawable.daku);
		emojiMap.put("[大笑]", R.drawable.daxiao);
		emojiMap.put("[得意]", R.drawable.deyi);
		emojiMap.put("[发呆]", R.drawable.fadai);
		emojiMap.put("[发绿]", R.drawable.falv);
		emojiMap.put("[发怒]", R.drawable.fanu);
		emojiMap.put("[发青]", R.drawable.faqing);
		emojiMap.put("[发紫]", R.drawable.fazi);
		emojiMap.put("[飞吻]", R.drawable.feiwen);
		emojiMap.put("[尴尬]", R.drawable.ganga);
		emojiMap.put("[鼓掌]", R.drawable.guzhang);
		emojiMap.put("[鬼脸]", R.drawable.guilian);
		emojiMap.put("[哈哈]", R.drawable.haha);
		emojiMap.put("[花心]", R.drawable.huaxin);
		emojiMap.put("[惊吓]", R.drawable.jingxia);
		emojiMap.put("[可爱]", R.drawable.keai);
		emojiMap.put("[骷髅]", R.drawable.kulou);
		emojiMap.put("[冷汗]", R.drawable.lenghan);
		emojiMap.put("[流汗]", R.drawable.liuhan);
		emojiMap.put("[卖萌]", R.drawable.maimeng);
		emojiMap.put("[满意]", R.drawable.manyi);
		emojiMap.put("[男人]", R.drawable.nanren);
		emojiMap.put("[难过]", R.drawable.nanguo);
		emojiMap.put("[女人]", R.drawable.nvren);
		emojiMap.put("[祈祷]", R.drawable.qidao);
		emojiMap.put("[亲亲]", R.drawable.qinqin);
		emojiMap.put("[伤心]", R.drawable.shangxin);
		emojiMap.put("[生气]", R.drawable.shengqi);
		emojiMap.put("[叹气]", R.drawable.tanqi);
		emojiMap.put("[讨厌]", R.drawable.taoyan);
		emojiMap.put("[吐舌]", R.drawable.tushe);
		emojiMap.put("[外星人]", R.drawable.waixingren);
		emojiMap.put("[心碎]", R.drawable.xinsui);
		emojiMap.put("[郁闷]", R.drawable.yumen);
		emojiMap.put("[眨眼]", R.drawable.zhayan);
		emojiMap.put("[皱眉]", R.drawable.zhoumei);
		emojiMap.put("[住嘴]", R.drawable.zhuzui);
		emojiMap.put("[抓狂]", R.drawable.zhuakuang);
		emojiMap.put("[龇牙]", R.drawable.ziya);
		// Keys match exactly and with case, so "[ok]" finds nothing.
		emojiMap.put("[OK]", R.drawable.ok);
	}

	public static int getImgByName(String imgName) {
		Integer integer = emojiMap.get(imgName);
		// The null check comes before unboxing, so a missing key returns -1 instead of throwing;
		// getImgByName("[哈哈]") gives R.drawable.haha, and getImgByName(null) gives -1.
		return integer == null ? -1 : integer;
	}
}
