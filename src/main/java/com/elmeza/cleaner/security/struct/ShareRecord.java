/*
 * Supplies the about-share text and one of three share sentences picked at random, all read from
 * string resources through the stored Context.
 */
package com.elmeza.cleaner.security.struct;

import android.content.Context;

import com.elmeza.cleaner.security.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

/**
 * 分享记录:
 * 自带接口，调用就可得到随机的要分享的字符串
 */
public class ShareRecord {
	
	private Context context = null;
	
	public ShareRecord(Context context)
	{
		this.context = context;
	}
	
	/**
	 * 返回随机的下标,如果出错则返回初始值:
	 * @param maxIndex 下标上限(不包含)
	 */
	private int randomIndex(int maxIndex)
	{
		// For maxIndex 0 or below no random number is drawn and 0 is returned.
		int index = 0;
		if (maxIndex > 0) {
			Random rand = new Random();
			int randomNo = rand.nextInt(maxIndex);
			// nextInt already yields 0 to maxIndex-1, so the modulo and addition leave it as is:
			// for maxIndex 3, a draw of 2 stays 2.
			randomNo %= (maxIndex - 0 + 1);
			randomNo += 0;
			
			if (randomNo >= 0 && randomNo < maxIndex) {
				index = randomNo;
			}
		}
		
		return index;
	}
	
	public String getAboutText()
	{
		String result = this.context.getResources().getString(R.string.about_share);
		
		return result;
	}
	
	/**
	 * 获取随机的分享语句
	 */
	public String getRandomShareText() 
	{
		String result = ""; // 默认为空
		
		ArrayList<String> texts = new ArrayList<String>(Arrays.asList(
				this.context.getResources().getString(R.string.share_view_desc), 
				this.context.getResources().getString(R.string.share_view_desc_1), 
				this.context.getResources().getString(R.string.share_view_desc_2)
				) 
		);
		
		// Each of the three texts has an equal chance; a new Random is made on every call.
		int index = this.randomIndex(texts.size());
		result = texts.get(index);
		
		return result;
	}
}
