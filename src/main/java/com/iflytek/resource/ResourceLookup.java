/*
 * Selects the language for error text: applyLocale stores a shared static index that both getters
 * read on each call, so a locale change affects every later lookup.
 */
package com.iflytek.resource;

import java.util.Locale;

/**
 * 国际化API
 *
 */
public class ResourceLookup {
	
	private static int language = 0; // 0=简中，1=英文，2=繁中
	
	public static void applyLocale(Locale locale) {
		if (locale == null) return;
		
		// Locale.equals also compares country, so en_US or zh_HK fall through and select
		// Simplified Chinese.
		if (locale.equals(Locale.ENGLISH)) {
			language = 1;
		} else if (locale.equals(Locale.TRADITIONAL_CHINESE)) {
			language = 2;
		} else {
			language = 0;
		}
	}

	/**
	 * 获取错误信息
	 */
	public static String getErrorMessage(int code) {
        String[] errorMessages = SimplifiedChineseStrings.errorMessages;
        if (language == 1) {
            errorMessages = EnglishStrings.errorMessages;
        } else if (language == 2) {
            errorMessages = TraditionalChineseStrings.errorMessages;
        }

        // Code 0 is refused; with 25 entries, code 24 returns the last message while 25 or -1
        // return errorLabels[2].
        if ((code > 0)  && (code < errorMessages.length)) {
            return  errorMessages[code];
        } else {
            return getErrorLabel(2);
        }
    }

	/**
	 * 获取错误标签
	 */
	public static String getErrorLabel(int index) {
        String[] errorLabels = SimplifiedChineseStrings.errorLabels;
        if (language == 1) {
        	errorLabels = EnglishStrings.errorLabels;
        } else if (language == 2) {
			errorLabels = TraditionalChineseStrings.errorLabels;
		}
		
		if ((index >= 0) && index < errorLabels.length) {
			return errorLabels[index];
		} else {
			return "";
		}

    }
    
    
}
