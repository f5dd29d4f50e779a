/*
 * Has the same header-plus-response shape as DataPrintObjResponse, except that the response's data
 * is typed as PrintInfoBeanSec. The two classes therefore cannot be swapped where one of them is
 * expected.
 */
package com.lanvotor.merchantyouc.model;

public class DataPrintObjResponseSec {
	private HeaderBean header;
	private PrintResponseBeanSec response;

	public HeaderBean getHeader() {
		return header;
	}

	public void setHeader(HeaderBean header) {
		this.header = header;
	}

	public PrintResponseBeanSec getResponse() {
		return response;
	}

	public void setResponse(PrintResponseBeanSec response) {
		this.response = response;
	}

	/**
	 * Adds only the data field to what AllResponseBean.ResponseBean already carries.
	 */
	public static class PrintResponseBeanSec extends AllResponseBean.ResponseBean{
		private PrintInfoBeanSec data;

		public PrintInfoBeanSec getData() {
			return data;
		}

		public void setData(PrintInfoBeanSec data) {
			this.data = data;
		}
	}
}
