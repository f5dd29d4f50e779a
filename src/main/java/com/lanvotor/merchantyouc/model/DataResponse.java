/*
 * Wraps a reply as a header plus an ObjResponseBean. Beyond the inherited response fields, that
 * bean carries a list of PropertyBean, a single DataBean and a shift_turnover_setting value. Every
 * field is stored as given, with no checks.
 */
package com.lanvotor.merchantyouc.model;

import java.util.List;

public class DataResponse {
	private HeaderBean header;
	private ObjResponseBean response;

	public HeaderBean getHeader() {
		return header;
	}

	public void setHeader(HeaderBean header) {
		this.header = header;
	}

	public ObjResponseBean getResponse() {
		return response;
	}

	public void setResponse(ObjResponseBean response) {
		this.response = response;
	}

	public static class ObjResponseBean extends AllResponseBean.ResponseBean{
		private List<PropertyBean> property;
		private DataBean data;
		/**
		 * Kept as raw text, so any caller needing a number or flag must parse it.
		 */
		private String shift_turnover_setting;

		/**
		 * Returns the same list instance that was set, not a copy, so changes made by the caller
		 * show up here. It returns null if nothing was set.
		 */
		public List<PropertyBean> getProperty() {
			return property;
		}

		public void setProperty(List<PropertyBean> property) {
			this.property = property;
		}

		public DataBean getData() {
			return data;
		}

		public void setData(DataBean data) {
			this.data = data;
		}

		public String getShift_turnover_setting() {
			return shift_turnover_setting;
		}

		public void setShift_turnover_setting(String shift_turnover_setting) {
			this.shift_turnover_setting = shift_turnover_setting;
		}
	}
}
