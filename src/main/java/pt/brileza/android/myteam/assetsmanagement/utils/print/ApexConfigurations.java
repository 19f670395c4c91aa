/*
 * Holds the printer settings shared by the print code as one eagerly built instance. The printer
 * preference picks which of two models is flagged and sets its paper width and pixel width, while
 * the text font number can be changed at any time.
 */
package pt.brileza.android.myteam.assetsmanagement.utils.print;

import welvatro.printer.DocumentExPCL_PP;

import pt.brileza.android.myteam.assetsmanagement.utils.Preferences;
import pt.brileza.android.myteam.assetsmanagement.utils.Values;

public class ApexConfigurations {

	private static final String TAG = "ApexConfigurations";
	/**
	 * Built when the class first loads, so the preference and the application context are read
	 * once, at that point.
	 */
	private static ApexConfigurations apexConfigs = new ApexConfigurations();
	private boolean apex3 = false;
	private boolean apex4 = false;
	private DocumentExPCL_PP.PaperWidth paperWidth;
	private int width;
	private int textFont = 3;
	
	private ApexConfigurations() {
		// Any value other than 1 or 2 leaves both flags false, paperWidth null and width zero.
		switch (Preferences.getPrinter(Values.appContext)) {
		case 0:
			apex3 = false;
			apex4 = false;
			break;
		case 1:
			apex3 = true;
			apex4 = false;
			paperWidth = DocumentExPCL_PP.PaperWidth.PaperWidth_576;
			width = 576;
			break;
		case 2:
			apex3 = false;
			apex4 = true;
			paperWidth = DocumentExPCL_PP.PaperWidth.PaperWidth_834;
			width = 832;
			break;
		}
	}
	
	public static ApexConfigurations getInstance() {
		return apexConfigs;
	}

	public boolean isApex() {
		return apex3 || apex4;
	}

	public boolean isApex3() {
		return apex3;
	}

	public void setApex3(boolean apex3) {
		this.apex3 = apex3;
	}

	public boolean isApex4() {
		return apex4;
	}

	public void setApex4(boolean apex4) {
		this.apex4 = apex4;
	}

	public DocumentExPCL_PP.PaperWidth getPaperWidth() {
		return paperWidth;
	}

	public int getWidth() {
		return width;
	}
	
	public int getTextFont() {
		return textFont;
	}
	
	public void setTextFont(int textFont) {
		this.textFont = textFont;
	}
}
