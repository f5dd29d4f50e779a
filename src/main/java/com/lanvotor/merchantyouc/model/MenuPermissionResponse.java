/*
 * Wraps a reply whose response carries a list of MenusBean as its data. That response also keeps
 * the fields inherited from AllResponseBean.ResponseBean.
 */
package com.lanvotor.merchantyouc.model;

import java.util.List;

public class MenuPermissionResponse {
	private HeaderBean header;
	private MenuResponseBean response;

	public MenuResponseBean getResponse() {
		return response;
	}

	public void setResponse(MenuResponseBean response) {
		this.response = response;
	}

	public static class MenuResponseBean extends AllResponseBean.ResponseBean {
		private List<MenusBean> data;
		/**
		 * Returns the same list instance that was set, or null if it was never set.
		 */
		public List<MenusBean> getData() {
			return data;
		}

		public void setData(List<MenusBean> data) {
			this.data = data;
		}
	}
}
