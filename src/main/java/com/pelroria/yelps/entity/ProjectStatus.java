package com.pelroria.yelps.entity;

/**
 * 项目状态
 */
public enum ProjectStatus {

	/**
	 * Shares some constant names with ProjectMJStatus but is a separate type; reordering changes
	 * ordinal() values.
	 */
	DDMJ, // 待达人提案
	WFB, // 无法认购
	MJZ, // 认购中
	MJWC, // 认购完成
	YXZ, // 运行中
	DTPJS, // 待停牌借款
	YLB, // 已流标
	YJS // 已结束
}
