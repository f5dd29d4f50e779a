/*
 * Input filter for decimal amounts: "." or "0" typed into an empty field becomes "0.", and any
 * edit leaving more than two digits after the first dot is rejected, while everything else passes
 * unchanged.
 */
package com.lanvotor.merchantyouc.util;

import android.text.InputFilter;
import android.text.Spanned;

public class DecimalInputFilter implements InputFilter {

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

		if(source.equals(".")||source.equals("0")){
			if(dest.toString().length() == 0){
				return "0.";
			}
		}
		
		// The check runs on the text as it would look after the edit, so pasted text and edits in
		// the middle of the field are caught too.
		String result = dest.toString().substring(0, dstart) + source.subSequence(start, end) + dest.toString().substring(dend);
		if(result.contains(".")){
			int index = result.indexOf(".");
			// Blocks any edit that would leave more than two digits after the dot.
			if(result.substring(index).length() > 3){
				return "";
			}
		}
		return null;
	}
}
