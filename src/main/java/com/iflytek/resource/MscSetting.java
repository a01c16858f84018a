package com.iflytek.resource;

import com.iflytek.msc.MSC;

import java.util.Locale;

/**
 * Configuration
 *
 */
public class MscSetting {

	/**
	 * Whether to use complex interface
	 */
	public static boolean modeComplex = true;

	/**
	 * Whether to show log
	 * */
	public static boolean showLog=true;

    /**
     * Whether to save log
     * */
    public static boolean logSaved = false;

	/**
	 * Whether to show error hint
	 * */
	public static boolean showError=true;

	/**
	 * Whether to show error code
	 * */
	public static boolean showErrorCode=true;

	/**
	 * Whether to check network
	 * */
	public static boolean checkNetwork=true;



    /**
     * Save or not save log, the default is not save.
     */
    public static void setLogSaved(boolean saved){
        MscSetting.logSaved = saved;
    }


	/**
	 * Use the complex mode or not, the default is true.
	 */
	public static void setModeComplex(boolean complex){
		MscSetting.modeComplex = complex;
	}

	/**
	 * Show log or not, the default is true.
	 */
	public static void setShowLog(boolean show){
		MscSetting.showLog = show;
		// Unlike the other setters, this also forwards the flag to the native MSC layer, so
		// assigning showLog directly leaves that layer unchanged.
		MSC.DebugLog(show);
	}

	/**
	 * Show error hint or not, the default is true.
	 */
	public static void setShowError(boolean show){
		MscSetting.showError = show;
	}

	/**
	 * Show error code or not, the default is true.
	 */
	public static void setShowErrorCode(boolean show){
		MscSetting.showErrorCode = show;
	}

	/**
	 * Check network or not, the default is true.
	 */
	public static void setCheckNetwork(boolean check){
		MscSetting.checkNetwork = check;
	}

	/**
	 * Set language
	 * @param locale
     */
	public static void setLanguage(Locale locale) {
		// A null locale keeps the current language; any locale other than the English and
		// Traditional Chinese constants selects Simplified Chinese.
		ResourceLookup.applyLocale(locale);
	}

}
