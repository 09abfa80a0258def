package com.telvolia.ylcrmapp.model;

/**
 * 使用品牌（ID、名称同数据字典项）
 */
public class UseBrand extends DicDataItem {
	private static final long serialVersionUID = 1L;
}
