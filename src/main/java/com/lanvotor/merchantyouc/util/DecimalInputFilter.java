package com.lanvotor.merchantyouc.util;

import android.text.InputFilter;
import android.text.Spanned;

public class DecimalInputFilter implements InputFilter {

	/**
	 * Keeps decimal input to at most two fractional digits.
	 */
	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

		// A first "." or "0" becomes "0.".
		if(source.equals(".")||source.equals("0")){
			if(dest.toString().length() == 0){
				return "0.";
			}
		}
		
		if(dest.toString().contains(".")){
			int index = dest.toString().indexOf(".");
			// Blocks typing after the dot once it has two digits.
			if(dest.toString().substring(index).length() == 3 && dstart > dest.toString().length() - 3){
				return "";
			}
		}
		return null;
	}
}
