package com.elmeza.cleaner.security.deepclean.struct;

/**
 * 选择计数器
 */
public class CheckCounter {
	
	public int checkedCount = 0; // 被选中的或者已处理的项个数
	public int totalCount = 0; // 该项总共的个数
	
	public static int NOCHECK = 0; // 全没被选,全未处理
	public static int ALLCHECK = 1; // 全选中或已处理
	public static int SOMECHECK = 2; // 部分被选或被处理
	
	public CheckCounter(int checkedCount, int totalCount) 
	{
		this.checkedCount = checkedCount;
		this.totalCount = totalCount;
	}
	
	/**
	 * 获取组中的选项状态
	 */
	public int getCheckState()
	{
		
		// 先判断是否有没被选中的,如果都被选中了则返回全被选,如部分被选中的返回部分被选,如果都没被选中的则返回没被选中
		if (this.totalCount != 0) {
			// Any checkedCount other than totalCount, including 0, gives SOMECHECK; for example 0
			// of 3 is SOMECHECK. NOCHECK comes only from totalCount 0.
			if (this.checkedCount == this.totalCount) {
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
	 * 增加总数目
	 */
	public void increaseTotal()
	{
		this.totalCount += 1;
	}
	
	/**
	 * 减少总数目
	 */
	public void decreaseTotal()
	{
		// No lower bound, so totalCount can go below zero.
		this.totalCount -= 1;
	}

}
