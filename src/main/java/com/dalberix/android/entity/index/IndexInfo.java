package com.dalberix.android.entity.index;

import com.dalberix.android.entity.Configuration;
import com.dalberix.android.entity.WealthInfo;
import com.dalberix.android.entity.debt.DebtInfo;
import com.dalberix.android.entity.project.ProjectInfo;

import java.util.List;

/**
 * config and debt_list have no accessors and are read directly as fields.
 */
public class IndexInfo  {
	
	/**
	 * Only config is given an initializer; the lists have none and stay null until set.
	 */
	public Configuration config = null;
	
	/** 所有正运行的理财计划概览 */
	public List<WealthInfo> wealth_list;
	
	/** 全网投资概览 */
	public InvestSummary invest_summary;
	
	/** 轮播图片*/
	public List<AdImage> lunbo_imgs;
	
	/** 项目列表*/
	public List<ProjectInfo> project_list;
	
	/** 债权市场列表*/
	public List<DebtInfo> debt_list;
	
	
	
	public IndexInfo()
	{

	}

	/**
	 * @return the wealth_list
	 */
	public List<WealthInfo> getWealth_list() {
		// Returns the stored list itself, not a copy, so edits made through it change this object.
		return wealth_list;
	}

	/**
	 * @param wealth_list the wealth_list to set
	 */
	public void setWealth_list(List<WealthInfo> wealth_list) {
		// Stores the caller's list by reference, and null is accepted.
		this.wealth_list = wealth_list;
	}

	/**
	 * @return the invest_summary
	 */
	public InvestSummary getInvest_summary() {
		return invest_summary;
	}

	/**
	 * @param invest_summary the invest_summary to set
	 */
	public void setInvest_summary(InvestSummary invest_summary) {
		this.invest_summary = invest_summary;
	}

	/**
	 * @return the lunbo_imgs
	 */
	public List<AdImage> getLunbo_imgs() {
		return lunbo_imgs;
	}

	/**
	 * @param lunbo_imgs the lunbo_imgs to set
	 */
	public void setLunbo_imgs(List<AdImage> lunbo_imgs) {
		this.lunbo_imgs = lunbo_imgs;
	}

	/**
	 * @return the project_list
	 */
	public List<ProjectInfo> getProject_list() {
		return project_list;
	}

	/**
	 * @param project_list the project_list to set
	 */
	public void setProject_list(List<ProjectInfo> project_list) {
		this.project_list = project_list;
	}


}
