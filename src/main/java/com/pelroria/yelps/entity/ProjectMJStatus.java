package com.pelroria.yelps.entity;

/**
 * 项目达人状态
 */
public enum ProjectMJStatus {

	/**
	 * Declaration order sets ordinal(), which matches the numbers in the comments, so inserting or
	 * reordering constants changes those values.
	 */
	DDMJ, // 待达人签约 0
	MJZ, // 达人认购中 1
	MJWC // 达人认购完成 2

}
