package com.elmeza.cleaner.security.deepclean.struct;

/**
 * 选择计数器
 */
public class CheckCounter {
	
	public int itemCount = 0; // 该项总共的个数
	public int selectedCount = 0; // 被选中的或者已处理的项个数
	
	public static int NOCHECK = 0; // 全没被选,全未处理
	public static int ALLCHECK = 1; // 全选中或已处理
	public static int SOMECHECK = 2; // 部分被选或被处理
	
	public CheckCounter(int itemCount, int selectedCount) 
	{
		this.itemCount = itemCount;
		this.selectedCount = selectedCount;
	}
	
	/**
	 * 获取组中的选项状态
	 */
	public int getCheckState()
	{
		
		// 先判断是否有没被选中的,如果都被选中了则返回全被选,如部分被选中的返回部分被选,如果都没被选中的则返回没被选中
		if (this.selectedCount != 0) {
			// Any itemCount other than selectedCount gives SOMECHECK; NOCHECK comes only from
			// selectedCount 0.
			if (this.itemCount == this.selectedCount) {
				return this.ALLCHECK;
			}
			else {
				return this.SOMECHECK;
			}
		}
		else {
			return this.NOCHECK;
		}
	}
	
	/**
	 * 增加选中数目
	 */
	public void increaseSelected()
	{
		this.selectedCount += 1;
	}
	
	/**
	 * 减少选中数目
	 */
	public void decreaseSelected()
	{
		// No lower bound, so selectedCount can go below zero.
		this.selectedCount -= 1;
	}

}
