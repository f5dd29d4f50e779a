/*
 * Wraps a reply as a header plus a response whose data is one SchoolBean.
 */
package com.lanvotor.merchantyouc.model;

public class DataSchoolObjResponse {
	private HeaderBean header;
	private ArrayResponseBean response;

	public HeaderBean getHeader() {
		return header;
	}

	public void setHeader(HeaderBean header) {
		this.header = header;
	}

	public ArrayResponseBean getResponse() {
		return response;
	}

	public void setResponse(ArrayResponseBean response) {
		this.response = response;
	}

	/**
	 * Despite its name, this bean holds a single SchoolBean, not a list. It keeps the fields
	 * inherited from AllResponseBean.ResponseBean.
	 */
	public static  class ArrayResponseBean extends AllResponseBean.ResponseBean{
		private SchoolBean data;
		public SchoolBean getData() {
			return data;
		}

		public void setData(SchoolBean data) {
			this.data = data;
		}
	}
}
