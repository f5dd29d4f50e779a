/*
 * Holds one reply made of a header and a response. The nested response keeps the fields it
 * inherits from AllResponseBean.ResponseBean and adds a single PrintInfoBean as its data.
 */
package com.lanvotor.merchantyouc.model;

public class DataPrintObjResponse {
	private HeaderBean header;
	private PrintResponseBean response;

	public HeaderBean getHeader() {
		return header;
	}

	public void setHeader(HeaderBean header) {
		this.header = header;
	}

	public PrintResponseBean getResponse() {
		return response;
	}

	public void setResponse(PrintResponseBean response) {
		this.response = response;
	}

	/**
	 * Both data and the inherited fields stay null until a setter runs.
	 */
	public static class PrintResponseBean extends AllResponseBean.ResponseBean{
		private PrintInfoBean data;
		public PrintInfoBean getData() {
			return data;
		}

		public void setData(PrintInfoBean data) {
			this.data = data;
		}
	}
}
