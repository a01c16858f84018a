/*
 * Holds the English interface text as static arrays read by position, chosen by ResourceLookup
 * when its locale is English. errorMessages and errorLabels are read with one index for every
 * language, so their entries keep the same order as in the Chinese classes.
 */
package com.iflytek.resource;

public class EnglishStrings {

	public static String[] dialogStrings = {
		"Powered by <a href=\"http://help.example/msc/help.html\">ExampleTech</a> ", //前缀加空格
		"http://help.example/msc/help.html",
		"I know",
		"Details",
		"Cancel",
		"Done",
		"Settings",
		"More",
		"Restart",
		"Retry",
		"Replay",
		"Request result",
		"1.Please keep moderate speech\n2.Away from mic about 10 centimeters\n3.Please use it in a relative quiet environment\n4.Severel words can be once",
		"1.Please keep moderate speech\n2.Away from mic about 10 centimeters\n3.Please use it in a relative quiet environment\n"
	};

	public static String[] statusStrings = {
		"Help",
		"Connecting server...",
		"Speak now",
		"Getting result...",
		"Getting audio...",
		"Error",
		"TTS Powered by ExampleTech",
		"Uploading data"	
	};
	
	/**
	 * Three tip groups: four tips, then the same first three, then a one-line slogan.
	 */
	public static final String[][] tipStrings = {
		{
			"Please keep calm tone and moderate speech",
			"Away from mic about 10 centimeters",
			"Please use it in a relative quiet environment",
			"Severel words can be once"
		},
		{
			"Please keep calm tone and moderate speech",
			"Away from mic about 10 centimeters",
			"Please use it in a relative quiet environment"
		},
		{
			"ExampleTech Speech  Communicate immensely"
		}
	};
	
	/**
	 * Indexed by error code; getErrorMessage returns entries 1 to 24 only, so the empty entry 0 is
	 * never shown and code 0 gets errorLabels[2] instead.
	 */
	public static String[] errorMessages = {
		"",
		"Network failure",
		"Connect timeout",
		"Invalid network connection",
		"Permission denied",
		"Invalid result",
		"Connect to server failed",
		"Invalid parameter",
		"Unexpected error",
		"Recording failed",
		"No match",
		"No speech detected",
		"Coding error",
		"Invalid text",
		"Open file failed",
		"Audioplayer error",
		"Out of memory",
		"Text overflow",
		"Login failed",
		"Network is busy",
		"Invalid data",
		"Invalid grammar",
		"Local resource failed",
		"invalid user",
		"invalid password"
	};

	/**
	 * Entry 2 is the fallback text for unknown error codes.
	 */
	public static String[] errorLabels = {
		"Error code",
		"Error reason",
		"Unexpected error"
	};


	
}
