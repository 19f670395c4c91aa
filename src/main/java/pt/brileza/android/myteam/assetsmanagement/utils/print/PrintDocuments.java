/*
 * Builds printable text for a document from a pair of files in the external-storage templates
 * folder: a .frm layout of tagged blocks and a .sql file with one tagged query per block. Each
 * query runs against the shared database with the document id substituted, and each result row
 * fills the block's fixed-width @ placeholders. Flat templates become one string with logo
 * markers. Templates with SPLIT_PAGES=1; are filed block by block into printerConfigs and then
 * laid out as fixed-height pages, using paging counters kept on the shared instance.
 */
package pt.brileza.android.myteam.assetsmanagement.utils.print;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pt.brileza.android.myteam.assetsmanagement.datatypes.utils.DotMatrixPrinterConfigs;
import pt.brileza.android.myteam.assetsmanagement.db.DatabaseManager;
import pt.brileza.android.myteam.assetsmanagement.utils.Log;
import pt.brileza.android.myteam.assetsmanagement.utils.Utils;

public class PrintDocuments {

	private static final String TAG = "PrintDocuments";

	private static PrintDocuments instance = new PrintDocuments();

	private DotMatrixPrinterConfigs printerConfigs;
	
	private String path;
	private boolean lastBlockIncluded;
	/**
	 * Paging cursor shared across getMiddleText calls: the next middle block to place and the
	 * lines already used on the current page.
	 */
	private int blockIndex, count;
	private boolean printLastBlockPage;
	private DatabaseManager dbManager;

	private PrintDocuments() {
		path = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/PowerSales/Templates/";
		blockIndex = 0;
		count = 0;
		printLastBlockPage = false;
		dbManager = DatabaseManager.getInstance();
	}
	
	public static PrintDocuments getInstance() {
		return instance;
	}
	
	/**
	 * Needs both <name>.frm and <name>.sql in the templates folder. Returns null if either is
	 * missing or cannot be read, if the configs section cannot be parsed or if a query fails.
	 */
	public String createDocumentString(String fileName, String idDoc) {
		String template = "";
		String file = path + fileName + ".frm";
		File f = new File(file);
		if (f.exists()) {
			try {
				BufferedReader br = new BufferedReader(new FileReader(f));
				String line = br.readLine();
	
				// Each template line, the last one included, is kept with a trailing newline.
				while (line != null) {
					template += line;
					template += "\n";
					line = br.readLine();
				}
				br.close();
			} catch (FileNotFoundException e) {
				Log.e(TAG, "Template file not found.", e);
				return null;
			} catch (IOException e) {
				Log.e(TAG, "Error reading the file: " + file, e);
				return null;
			}
			
			file = path + fileName + ".sql";
			String queries = "";
			f = new File(file);
			if (f.exists()) {
				try {
					BufferedReader br = new BufferedReader(new FileReader(f));
					String line = br.readLine();
	
					// Query lines are joined with nothing between them, so a query spread over
					// several lines must carry its own spaces.
					while (line != null) {
						queries += line;
						line = br.readLine();
					}
					br.close();
				} catch (FileNotFoundException e) {
					Log.e(TAG, "Queries file not found.", e);
					return null;
				} catch (IOException e) {
					Log.e(TAG, "Error reading the file: " + file, e);
					return null;
				}
				
				// With SPLIT_PAGES=1; the parsed blocks are stored in printerConfigs and paged by
				// buildDocument, and the parse result only tells a failure. Otherwise the flat text
				// is returned, with <LOGOTYPE> markers left for the printer.
				if (template.contains("SPLIT_PAGES=1;")) {
					printerConfigs = assignPrinterConfigs(template);
					if (printerConfigs == null || parseDocumentString(template, queries, idDoc) == null) {
						return null;
					}
					String finalDoc = buildDocument();
					Log.v(TAG, "Final document: " + finalDoc);
					return finalDoc;
				} else {
					// Clearing printerConfigs is what puts parseDocumentString in flat mode.
					printerConfigs = null;
					return parseDocumentString(template, queries, idDoc);
				}

			} else {
				Log.e(TAG, "File does not exist: " + file, null);
				return null;
			}
		} else {
			Log.e(TAG, "File does not exist: " + file, null);
			return null;
		}
	}

	/**
	 * Fills each tagged block from its query. In flat mode (printerConfigs null) the result is
	 * appended to the returned text; otherwise it is filed into printerConfigs. Returns null if
	 * querying or filling throws.
	 */
	private String parseDocumentString(String template, String uncomputedQueries, String idDoc) {
		ArrayList<String[]> queryResult;
		String finalText = "";
		
		if (idDoc != null) {
			uncomputedQueries = uncomputedQueries.replace("PARAM_DOC_ID", idDoc);
		}
		
		// Each <NAME>body<\NAME> plus the gap after it splits into five elements (name, body,
		// empty, name, gap), so names sit at 1, 6, 11…; "<ID>a<\ID>\n<HEADER>b<\HEADER>" gives
		// names at 1 and 6. Bodies must not contain '<', '\' or '>'.
		String[] elems = template.split("[<\\\\>]");
		for (int i = 1; i < elems.length; i += 5) {
			String elem = elems[i];
			if (elem.equals("LOGOTYPE") && printerConfigs == null) {
				finalText += "\n";
				finalText += "<LOGOTYPE>";
				finalText += "\n\n";
				continue;
			}
			
			// Takes the body after the first <NAME>, so a repeated name reuses its first body.
			String templateText = template.substring(
					template.indexOf("<" + elem + ">") + elem.length() + 2,
					template.indexOf("<\\" + elem + ">"));
			
			if (templateText.startsWith("\n")) {
				templateText = templateText.replaceFirst("\n", "");
			}
			
			// When the .sql text lacks the closing tag, the body is used unfilled.
			int start = uncomputedQueries.indexOf("<" + elem + ">") + elem.length() + 2;
			int end = uncomputedQueries.indexOf("<\\" + elem + ">");
			if (start != -1 && end != -1) {
				String query = uncomputedQueries.substring(start, end);
				Log.i(TAG, "Query to execute: " + query);
				
				try {
					if (!dbManager.isOpen()) {
						dbManager.open();
					}
					queryResult = dbManager.queryDatabase(query);
					
					// An empty result drops the whole block, static text included.
					if (queryResult.size() == 0) {
						Log.w(TAG, "There is no results?? You should be concerned...");
						continue;
					}

					// First string array is always the names of the columns
					// returned by the query.
					String[] idx = queryResult.get(0);
					// NE_INCIDENCIAS rows are all filled into the same text
					String currElem = templateText;
					for (int k = 1; k < queryResult.size(); k++) {
						String[] v = queryResult.get(k);
						if (!elem.equals("NE_INCIDENCIAS")) {
							currElem = templateText;
						}
						
						for (int j = 0; j < idx.length; j++) {
							String campo = idx[j];
							Pattern p;
							
							// NE_INCIDENCIAS rows all fill one text: for data row k above 1, the
							// column name's last character becomes k-1, so column ITEM1 on the
							// third row fills @ITEM2.
							if (elem.equals("NE_INCIDENCIAS")  && k > 1) {
								p = Pattern.compile("@" + campo.substring(0, campo.length() - 1) + (k - 1) + "x*");
							} else {
								p = Pattern.compile("@" + campo + "x*");
							}
							
							Matcher m = p.matcher(currElem);
							
							if (m.find()) {
								// The placeholder is @, the column name and any run of x, and its
								// full length is the field width; @QTYxx is 6 wide.
								int tam = m.end() - m.start();
								String value;
								if (v[j] != null) {
									value = Utils.normalizeStringMaintainCase(v[j].trim());
								} else {
									value = "";
								}
								
								// Longer values are cut to the width. Shorter ones are padded with
								// spaces, on the left for R_ and RV_ columns, so 12 in @R_Vxxx
								// becomes five spaces then 12. String.replace fills every
								// identical copy of the placeholder.
								if (value.length() > tam) {
									currElem = currElem.replace(m.group(), value.substring(0, tam));
								} else {
									boolean addToTheLeft = false;
									if (idx[j].startsWith("RV_")) {
										addToTheLeft = true;
									} else if (idx[j].startsWith("R_")) {
										addToTheLeft = true;
									}
									while (value.length() < tam) {
										if (addToTheLeft) {
											value = " " + value;
										} else {
											value = value + " ";
										}
									}
									currElem = currElem.replace(m.group(), value);
								}
							}
						}
						if (!elem.equals("NE_INCIDENCIAS")) {
							if (printerConfigs == null) {
								finalText += currElem;
							} else {
								// ID, HEADER and FOOTER take their own slots, and the block named
								// in the configs becomes the last block. Any other block becomes a
								// middle block, once per row.
								if (elem.equals("ID")) {
									printerConfigs.setIdText(currElem);
								} else if (elem.equals("HEADER")) {
									printerConfigs.setHeaderText(currElem);
								} else if (elem.equals("FOOTER")) {
									printerConfigs.setFooterText(currElem);
								} else if (elem.equals(printerConfigs.getLastBlockName())) {
									printerConfigs.setLastBlockText(currElem);
								} else {
									printerConfigs.addMiddleBlock(currElem);
								}
							}
						}
					}
					// Placeholders that no NE_INCIDENCIAS row filled are blanked to their width.
					if (elem.equals("NE_INCIDENCIAS")) {
						if (printerConfigs == null) {
							finalText += replacesEmpty(currElem);
						} else {
							if (printerConfigs.getLastBlockName() != null
									&& printerConfigs.getLastBlockName().equals(elem)) {
								printerConfigs.setLastBlockText(replacesEmpty(currElem));
							} else {
								printerConfigs.addMiddleBlock(replacesEmpty(currElem));
							}
						}
					}
				} catch (Exception e) {
					Log.e(TAG, "An error occurred parsing the result.", e);
					return null;
				}
			} else {
			    if (printerConfigs == null) {
			        finalText += templateText; 
			    } else {
			        // CONFIGS holds layout settings, not text, so paged mode skips it.
			        if (!elem.equals("CONFIGS")) {
			            printerConfigs.addMiddleBlock(templateText);
			        }
			    }
				Log.w(TAG,
						"There is no query to fill the spaces of the element: "
								+ elem);
			}
		}
		finalText += "\n\n";
		Log.v(TAG, "Final document: " + finalText);
		return finalText;
	}
	
	private String replacesEmpty(String doc) {
		// Each @ placeholder with its x run becomes as many spaces, keeping the columns aligned;
		// @NOTExx becomes seven spaces.
		Pattern p = Pattern.compile("@[a-zA-Z0-9_]+");
		Matcher m = p.matcher(doc);
		while (m.find()) {
			int tam = m.end() - m.start();
			String value = "";
			while (value.length() < tam) {
				value += " ";
			}
			doc = doc.replaceFirst(m.group(), value);
		}
		return doc;
	}
	
	private DotMatrixPrinterConfigs assignPrinterConfigs(String template) {
		DotMatrixPrinterConfigs cfg = new DotMatrixPrinterConfigs();
		// Splitting on '=' and ';' alternates keys and values, so values sit at odd indexes. Keys
		// are not checked: the twelve values from index 3 must come in this order. Flags are true
		// only for 1. A missing or non-numeric value returns null, and a template without
		// <CONFIGS> keeps the defaults.
		String[] configs = template.split("<CONFIGS>");
		try {
			if (configs.length > 1) {
				String[] temp = configs[1].split("</CONFIGS>");
				temp = temp[0].split("[=;]");
				cfg.setRepeatID(Integer.parseInt(temp[3].trim()) == 1 ? true : false);
				cfg.setRepeatHeader(Integer.parseInt(temp[5].trim()) == 1 ? true : false);
				cfg.setRepeatFooter(Integer.parseInt(temp[7].trim()) == 1 ? true : false);
				cfg.setNumberOfLines(Integer.parseInt(temp[9].trim()));
				cfg.setEmptyLinesTop(Integer.parseInt(temp[11].trim()));
				cfg.setEmptyLinesBottom(Integer.parseInt(temp[13].trim()));
				cfg.setNumberLinesID(Integer.parseInt(temp[15].trim()));
				cfg.setNumberLinesHeader(Integer.parseInt(temp[17].trim()));
				cfg.setNumberLinesBottom(Integer.parseInt(temp[19].trim()));
				cfg.setNumberLinesLastBlock(Integer.parseInt(temp[21].trim()));
				cfg.setLastBlockName(temp[23].trim());
				cfg.setLastBlockAlignBottom(Integer.parseInt(temp[25].trim()) == 1 ? true : false);
			}
		} catch (Exception e) {
			Log.e(TAG, "An error occurred while parsing the configs section of template.", e);
			return null;
		}
		return cfg;
	}
	
	private String buildDocument() {
		String doc = "";
		lastBlockIncluded = false;
		
		// Lines left for body blocks per page: 66 total, minus 2 top blank, 3 ID, 5 header, 4
		// footer and 2 bottom blank, leaves 50.
		int linesPerPage = printerConfigs.getNumberOfLines() - printerConfigs.getEmptyLinesTop() 
				- printerConfigs.getNumberLinesID() - printerConfigs.getNumberLinesHeader() 
				- printerConfigs.getNumberLinesBottom() - printerConfigs.getEmptyLinesBottom();
		
		// The ID text starts every page. The header text follows it on the first page, and on the
		// later ones only when repeated headers are set; else its lines are left blank there.
		// A section the template lacks adds nothing.
		String idText = printerConfigs.getIdText() == null ? "" : printerConfigs.getIdText();
		String headerText = printerConfigs.getHeaderText() == null ? "" : printerConfigs.getHeaderText();
		String header = idText + headerText;
		String footer = printerConfigs.getFooterText() == null ? "" : printerConfigs.getFooterText();
		
		String mid = null;
		while ((mid = getMiddleText(linesPerPage)) != null && mid.length() != 0) {
			for (int i = 0; i < printerConfigs.getEmptyLinesTop(); i++) {
				doc += "\n";
			}
			doc += header;
			header = idText + (printerConfigs.isRepeatHeader() ? headerText : headerText.replaceAll("[^\n]", ""));
			doc += mid;
			doc += footer;
			// A page holding the last block gets four fewer bottom blank lines.
			int bottomEmptyLines = lastBlockIncluded ? printerConfigs.getEmptyLinesBottom() - 4 : printerConfigs.getEmptyLinesBottom(); 
			for (int i = 0; i < bottomEmptyLines; i++) {
				doc += "\n";
			}
			// A last block that did not fit gets its own closing page. Its line count comes from
			// the configs, or is computed when set to -1. Blank lines fill the rest of the body
			// area, above it when bottom-aligned: 50 body lines and an 8-line last block leave 42.
			if (printLastBlockPage) {
				for (int i = 0; i < printerConfigs.getEmptyLinesTop(); i++) {
					doc += "\n";
				}
				doc += header;
				int newLineCount = linesPerPage - (printerConfigs.getNumberLinesLastBlock() != -1 
						? printerConfigs.getNumberLinesLastBlock() 
								: printerConfigs.calculateNumberLinesLastBlock()); 
				if (printerConfigs.isLastBlockAlignBottom()) {
					for (int i = 0; i < newLineCount; i++) {
						doc += "\n";
					}
					doc += printerConfigs.getLastBlockText();
				} else {
					doc += printerConfigs.getLastBlockText();
					for (int i = 0; i < newLineCount; i++) {
						doc += "\n";
					}
				}
				doc += footer;
				for (int i = 0; i < (printerConfigs.getEmptyLinesBottom() - 4); i++) {
					doc += "\n";
				}
				break;
			}
		}
		// These fields live on the shared instance, so they are cleared for the next document.
		blockIndex = 0;
		count = 0;
		printLastBlockPage = false;
		return doc;
	}
	
	/**
	 * Adds whole middle blocks while they fit, recursing for the next one. When a block does not
	 * fit, pads the page to linesPerPage and resets count, leaving that block for the next page.
	 */
	private String getMiddleText(int linesPerPage) {
		String text = "";
		ArrayList<String> middleBlocks = printerConfigs.getMiddleBlocks();
		
		// Once the middle blocks run out, the last block is placed if it fits; blockIndex then
		// moves past the list, so the next call returns null.
		if (blockIndex == middleBlocks.size() && printerConfigs.getLastBlockText() != null) {
			int numberLinesLastBlock = printerConfigs.getNumberLinesLastBlock() != -1 
					? printerConfigs.getNumberLinesLastBlock() 
							: printerConfigs.calculateNumberLinesLastBlock();
			
			if (count + numberLinesLastBlock <= linesPerPage ) {
				text += printerConfigs.getLastBlockText();
				count += numberLinesLastBlock;
				while (count < linesPerPage) {
					text += "\n";
					count++;
				}
				blockIndex++;
				lastBlockIncluded = true;
				return text;
			} else if (count + numberLinesLastBlock > linesPerPage) {
				printLastBlockPage = true;
				for (int i = count; i < linesPerPage; i++) {
					text += "\n";
				}
				return text;
			}
		}
		
		// A null here ends the recursion, so a final page without a last block is not padded.
		if (blockIndex >= middleBlocks.size()) {
			return null;
		}
		
		String t = middleBlocks.get(blockIndex);
		// Splitting drops trailing empty strings, so "a\nb\n" counts as 2 lines.
		String[] lines = t.split("\n");
		
		if (count + lines.length <= linesPerPage) {
			text += t;
			count += lines.length;
			blockIndex++;
			String nextPart;
			if ((nextPart = getMiddleText(linesPerPage)) != null) {
				text += nextPart;
			}
		} else {
			while (count < linesPerPage) {
				text += "\n";
				count++;
			}
			count = 0;
			return text;
		}
		
		return text;
	}
}
