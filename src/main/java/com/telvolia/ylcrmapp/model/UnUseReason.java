package com.telvolia.ylcrmapp.model;

/**
 * 未使用原因（ID、名称同数据字典项）
 */
public class UnUseReason extends DicDataItem {
	private static final long serialVersionUID = 1L;
}
