package com.telvolia.ylcrmapp.model;

import java.io.Serializable;

/**
 * 活动类别（积分兑换页的活动入口）
 */
public class YLActivity implements Serializable {
	private static final long serialVersionUID = 1L;

	private int Classify;
	private String ClassifyName;
	private String ClassifyImage;
	private String RedirectPage;

	public int getClassify() {
		return Classify;
	}

	public void setClassify(int classify) {
		Classify = classify;
	}

	public String getClassifyName() {
		return ClassifyName;
	}

	public void setClassifyName(String classifyName) {
		ClassifyName = classifyName;
	}

	public String getClassifyImage() {
		return ClassifyImage;
	}

	public void setClassifyImage(String classifyImage) {
		ClassifyImage = classifyImage;
	}

	public String getRedirectPage() {
		return RedirectPage;
	}

	public void setRedirectPage(String redirectPage) {
		RedirectPage = redirectPage;
	}
}
