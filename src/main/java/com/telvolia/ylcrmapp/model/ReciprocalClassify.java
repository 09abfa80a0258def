package com.telvolia.ylcrmapp.model;

/**
 * 回访类别（ID、名称同数据字典项）
 */
public class ReciprocalClassify extends DicDataItem {
	private static final long serialVersionUID = 1L;
}
