/*
 * Holds the layout settings for a dot matrix printout: header, ID, footer, middle blocks and a
 * last block, each with its text and line counts, plus empty lines at top and bottom and a total
 * line count. Apart from the middle-block list, the last-block name and the line count worked out
 * from the last block's text, every member just stores or returns one field. Nothing here checks
 * the counts against each other or against the texts.
 */
package pt.brileza.android.myteam.assetsmanagement.datatypes;

import java.util.ArrayList;

public class DotMatrixPrinterConfigs {

	private boolean repeatID;
	private boolean repeatHeader;
	private boolean repeatFooter;
	private int numberOfLines;
	private int emptyLinesTop;
	private int emptyLinesBottom;
	private int numberLinesHeader;
	private int numberLinesBottom;
	private int numberLinesID;

	/**
	 * Stored count set by the caller; calculateNumberLinesLastBlock works out a count from
	 * lastBlockText without reading or updating this field.
	 */
	private int numberLinesLastBlock;
	private String headerText;
	private String footerText;
	private String idText;
	private String lastBlockText;
	private String lastBlockName;
	private boolean lastBlockAlignBottom;
	/**
	 * Starts empty and is only ever appended to, so it is never null.
	 */
	private ArrayList<String> middleBlocks = new ArrayList<String>();

	public boolean isRepeatID() {
		return repeatID;
	}

	public void setRepeatID(boolean repeatID) {
		this.repeatID = repeatID;
	}

	public boolean isRepeatHeader() {
		return repeatHeader;
	}

	public void setRepeatHeader(boolean repeatHeader) {
		this.repeatHeader = repeatHeader;
	}

	public boolean isRepeatFooter() {
		return repeatFooter;
	}

	public void setRepeatFooter(boolean repeatFooter) {
		this.repeatFooter = repeatFooter;
	}

	public int getNumberOfLines() {
		return numberOfLines;
	}

	public void setNumberOfLines(int numberOfLines) {
		this.numberOfLines = numberOfLines;
	}

	public int getEmptyLinesTop() {
		return emptyLinesTop;
	}

	public void setEmptyLinesTop(int emptyLinesTop) {
		this.emptyLinesTop = emptyLinesTop;
	}

	public int getEmptyLinesBottom() {
		return emptyLinesBottom;
	}

	public void setEmptyLinesBottom(int emptyLinesBottom) {
		this.emptyLinesBottom = emptyLinesBottom;
	}

	public int getNumberLinesHeader() {
		return numberLinesHeader;
	}

	public void setNumberLinesHeader(int numberLinesHeader) {
		this.numberLinesHeader = numberLinesHeader;
	}

	public int getNumberLinesBottom() {
		return numberLinesBottom;
	}

	public void setNumberLinesBottom(int numberLinesBottom) {
		this.numberLinesBottom = numberLinesBottom;
	}

	public String getHeaderText() {
		return headerText;
	}

	public void setHeaderText(String headerText) {
		this.headerText = headerText;
	}

	public String getFooterText() {
		return footerText;
	}

	public void setFooterText(String footerText) {
		this.footerText = footerText;
	}

	/**
	 * Returns the live list, not a copy, so changes made through it alter this object.
	 */
	public ArrayList<String> getMiddleBlocks() {
		return middleBlocks;
	}

	public void addMiddleBlock(String block) {
		this.middleBlocks.add(block);
	}

	public int getNumberLinesID() {
		return numberLinesID;
	}

	public void setNumberLinesID(int numberLinesID) {
		this.numberLinesID = numberLinesID;
	}

	public String getIdText() {
		return idText;
	}

	public void setIdText(String idText) {
		this.idText = idText;
	}

	public int getNumberLinesLastBlock() {
		return numberLinesLastBlock;
	}

	public void setNumberLinesLastBlock(int numberLinesLastBlock) {
		this.numberLinesLastBlock = numberLinesLastBlock;
	}

	public String getLastBlockText() {
		return lastBlockText;
	}

	public void setLastBlockText(String lastBlockText) {
		this.lastBlockText = lastBlockText;
	}

	public String getLastBlockName() {
		return lastBlockName;
	}

	public void setLastBlockName(String lastBlockName) {

		// The four-character text "null" is stored as a real null, so getLastBlockName then
		// returns null; any other value, including null itself, is kept as given.
		if ("null".equals(lastBlockName)) {
			this.lastBlockName = null;
		} else {
			this.lastBlockName = lastBlockName;
		}
	}

	public boolean isLastBlockAlignBottom() {
		return lastBlockAlignBottom;
	}

	public void setLastBlockAlignBottom(boolean lastBlockAlignBottom) {
		this.lastBlockAlignBottom = lastBlockAlignBottom;
	}

	public int calculateNumberLinesLastBlock() {
		// String.split drops trailing empty strings, so "a\nb\n" gives 2 and an empty text gives
		// 1; a null text throws NullPointerException.
		String[] split = lastBlockText.split("\n");

		return split.length;
	}
}
