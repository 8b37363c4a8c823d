/*
 * Wraps a list that is already in memory as a page query: pages are subList views of it, totals
 * come from PageQueryUtil, and the query fields are only what setQueryFields stored, null until
 * then.
 */
package com.eltevan.leaf.pagequery;

import com.eltevan.commons.IPublished;

import java.util.List;

/**
 * 将List类型的查询结果封装成IPageQuery类的识别的对象
 */
public class ListPageQuery implements IPageQuery, IPublished {

    private static final long serialVersionUID = 1L;

    List data;

    String[] queryFields;
    
    public ListPageQuery(List list){
		data = list;
	}
    
	public void fetchAllData(IDataProcessor processor) {
		processor.processPageData(data);
	}

	public void fetchData(int start, int limit, IDataProcessor processor) {
		// end is clamped to the size: with 25 items, start 20 and limit 10 give subList(20, 25).
		int end=start+limit;
		if(end>getDataAmount())
			end=getDataAmount();
		processor.processPageData(data.subList(start, end));
	}

	public double[] fetchSum(String[] fields) {
		return PageQueryUtil.getTotals(data, fields, null);
	}

	public int getDataAmount() {
		// A null list counts as zero rows.
		if(data!=null)
			return data.size();
		return 0;
	}

	public String[] getQueryFields() {
		return queryFields;
	}

	public void setQueryFields(String[] queryFields) {
		this.queryFields = queryFields;
	}

}
