/*
 * Imports a content package from XML into the database held by dbWork, and into HTML and CSS files
 * in the app's files directory. Parse opens a transaction, builds a DOM, then runs the loaders in
 * a fixed order: about, catalogs, sections, categories with their results, and items with their
 * answers. Each loader reads a name child, positional attributes and resource children.
 * LoadResFromNode assembles those resources into HTML pages, and saveContent writes them through
 * SaveHTML and records each file name in content_file. Style blocks found in page headers are
 * moved into shared numbered .css files through the static cssList, while result, item and answer
 * ids come from per-instance counters rather than from the XML.
 */
package com.jalreza.fc_fwk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLDomParser {
	public static final int TEST_TYPE = 2;
	public static final int FLASH_CARD_TYPE = 1;

	/**
	 * Owner-type codes: they go into the generated file name and into content_file.owner_type;
	 * LANSWER_TYPE marks the second page an answer may carry from its ld_* resources.
	 */
	public static final int ABOUT_TYPE = 0;
	public static final int CATALOG_TYPE = 1;
	public static final int SECTION_TYPE = 2;
	public static final int CATEGORY_TYPE = 3;
	public static final int RESULT_TYPE = 4;
	public static final int ITEM_TYPE = 5;
	public static final int ANSWER_TYPE = 6;
	public static final int LANSWER_TYPE = 7;
	public static final int BOOK_TYPE = 0;

	/**
	 * Resource kinds of the d_* and ld_* children; only HTML_RTYPE is ever stored as data_type in
	 * content_file.
	 */
	public static final int HTML_RTYPE = 0;
	public static final int IMG_RTYPE = 1;
	public static final int TXT_RTYPE = 2;

	/**
	 * Marker for an inline style block inside a header resource; together with CSS_END_TAG it
	 * bounds the text moved into a .css file.
	 */
	private static final String CSS_START_TAG = "<style type=\"text/css\">\n<!--\n<!-"
		      + "-";
		  private static final String CSS_END_TAG = "-->\n</style>";

	private DbWork dbWork;
	private Document doc = null;
	/**
	 * Id counters handed out in document order; they are set only in the constructor, so a second
	 * Parse on the same instance continues numbering from where the first stopped.
	 */
	private int result_id = 0;
	private int item_id = 1;
	private int answer_id = 0;
	/**
	 * Static, so every instance shares it; Parse clears it, and a stylesheet's position in it plus
	 * one is its file number.
	 */
	public static ArrayList<String> cssList = new ArrayList<String>();
	private String  FILE_PATH;

	public XMLDomParser(DbWork dbw) {
		dbWork = dbw;
		doc = null;
		result_id = 0;
		// Questions are numbered from 1: progress counts a question by q.id / q.id, which is
		// NULL for id 0.
		item_id = 1;
		answer_id = 0;
		// Path of the app's private files directory; every HTML and CSS file is written here under
		// a bare file name.
		FILE_PATH = String.format("/data/data/%s/files/", dbw.context.getPackageName());
	}

	/**
	 * Imports the package in one transaction: an error anywhere leaves no rows and gives false.
	 */
	public boolean Parse(InputStream istream) {
		// Only database rows are rolled back on failure; HTML and CSS files already written stay
		// in FILE_PATH.
		dbWork.db.beginTransaction();
		try {
			cssList.clear();
			new File(FILE_PATH).mkdirs();
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try {
				// Turning off external entities keeps the parser from fetching outside content
				// named in the XML; the catch lets parsing go on with the defaults.
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				// not every parser supports these features
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			doc = db.parse(istream);
			// Any exception from these loaders, such as a NumberFormatException on a bad
			// attribute, skips setTransactionSuccessful, so endTransaction rolls back.
			LoadAbout();
			LoadCatalog();
			LoadSections();
			LoadCategoryes();
			LoadItems();
			dbWork.db.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			dbWork.db.endTransaction();
		}
	}

	// internal function

	// Get node with specific name
	private Node GetNodeByName(Node n, String name) {
		// Returns the first direct child with that name, or null; grandchildren are not searched.
		NodeList list = n.getChildNodes();
		Node res = null;
		int len = list.getLength();
		for (int i = 0; i < len; i++) {
			if (list.item(i).getNodeName().equals(name)) {
				res = list.item(i);
				break;
			}
		}
		return res;
	}

		// Reading value of the node.
	private String GetNodeValue(Node n) {
		String resVal = "";
		// Only the first child counts, so text split by a comment or CDATA section is cut at the
		// split; a node without children gives the empty string.
		Node first = n.getFirstChild();
			if(first != null) {
				resVal = first.getNodeValue();
			}
		return resVal;
	}

	// Reading values of the node.
	private String GetNodeValues(Node n) {
		String resVal = "";
		// Concatenates the node values of all children, so text split across several text or CDATA
		// nodes comes back whole.
		for (int i = 0; i < n.getChildNodes().getLength(); i++) {
			Node first = n.getChildNodes().item(i);
			resVal += first.getNodeValue();
		}
		return resVal;
	}

	// Shorter entry to get value of the node.
	private String GetNodeValByName(Node n, String name) {
		return GetNodeValue(GetNodeByName(n, name));
	}

	// Reading some attribute of the node
	private void GetAttrFromNode(Node n, int[] parent, int[] id, int[] number) {
		// Attributes are taken by position in the NamedNodeMap, not by name, so the order the
		// parser reports them in decides which value lands in which array. With too few attributes
		// the arrays are left unchanged; a non-numeric value throws and aborts the import.
		NamedNodeMap attr = n.getAttributes();
		if (attr.getLength() > 2) {
			parent[0] = Integer.parseInt(attr.item(0).getNodeValue());
			id[0] = Integer.parseInt(attr.item(1).getNodeValue());
			number[0] = Integer.parseInt(attr.item(2).getNodeValue());
		}
	}
	
	private void GetAttrFromNode(Node n, int[] id, int[] number) {
		NamedNodeMap attr = n.getAttributes();
		if (attr.getLength() > 1) {
			id[0] = Integer.parseInt(attr.item(0).getNodeValue());
			number[0] = Integer.parseInt(attr.item(1).getNodeValue());
		}
	}

	private void GetAttrFromNode(Node n, int[] number) {
		NamedNodeMap attr = n.getAttributes();
		if (attr.getLength() > 0) 
			number[0] = Integer.parseInt(attr.item(0).getNodeValue());
	}

	private String SaveCSS(String content) {
		// indexOf gives -1 for new content, so id becomes 0 and the stylesheet is appended and
		// written; repeated content reuses its number. Example: the first block gets style_1.css,
		// the same text later again gives style_1.css with no write, and a different block gets
		// style_2.css.
		int id = cssList.indexOf(content)+1;
		String FileName = " ";
		if(id <= 0) {
			cssList.add(content);
			id = cssList.size();
		try (OutputStream os = new FileOutputStream(FILE_PATH + String.format("style_%d.css", id))) {
			os.write(content.getBytes());
			os.flush();
		} catch (Exception e) {
			e.printStackTrace();
			// An empty name tells the caller not to emit an @import.
			FileName = "";
			}
		}
		if(FileName != "")
			FileName = String.format("style_%d.css", id);
		return FileName;
	}

	private String SaveHTML(String content, int pid, int type, int number) {
		// The name encodes owner id, owner type and number, so an answer's normal and L pages
		// don't collide: pid 12, type 7, number 3 gives content_12_7_l_3.htm. A second save with
		// the same three values overwrites the file.
		String FileName = String.format("content_%d_%d_%s.htm", pid, type,((type==LANSWER_TYPE)?("l_" + number):("" + number)));
		try (OutputStream os = new FileOutputStream(FILE_PATH + FileName)) {
			os.write(content.getBytes("UTF-8"));
			os.flush();
		} catch (Exception e) {
			e.printStackTrace();
			// An empty name makes saveContent skip the content_file row.
			FileName = "";
		}
		return FileName;
	}

	/**
	 * Walks the direct children of n once, building the page body from d_html and d_img, and for
	 * an answer a separate L page from its ld_* children. It then stores the pages and returns how
	 * many resource children it saw, which callers use to locate the elements that follow the
	 * resources.
	 */
	private int LoadResFromNode(Node n, int atype, int gid, int o_num) {
		int resCount = 0;
		NodeList list = n.getChildNodes();
		int number = 0;
		String html_content = "";
		String lhtml_content = "";
		String START_TAG = "";
		String END_TAG = "";
		String SSTART_TAG = "";
		String SEND_TAG = "";
		String LSTART_TAG = "";
		String LEND_TAG = "";
		int type;
		type = atype;

		for (int i = 0; i < list.getLength(); i++) {
			int subType = -1;
			String tname = list.item(i).getNodeName();
			// ld_* children switch the target to the L page only for answers; elsewhere they go
			// into the normal page.
			if(((tname.equals("ld_html"))||(tname.equals("ld_img"))||((tname.equals("ld_text"))) )&&  (atype == ANSWER_TYPE))
				type = LANSWER_TYPE;
			else	type = atype;
			if((tname.equals("d_html")) || (tname.equals("ld_html")))
				subType = HTML_RTYPE;
			else {
			if((tname.equals("d_img")) || (tname.equals("ld_img")))
				subType = IMG_RTYPE;
			else {
			if((tname.equals("d_text")) || (tname.equals("ld_text")))
				subType = TXT_RTYPE;
			}
			}
			if (subType >= 0) {
				String descr = GetNodeValues(list.item(i));
				int[] num = new int[1];
				switch (subType) {
					case HTML_RTYPE:
						GetAttrFromNode(list.item(i), num);
						// Removes every character outside the allowed set of letters, marks,
						// digits, whitespace and listed punctuation before the text is used.
						Pattern p = Pattern
								.compile("[^\\p{L}\\p{M}\\p{N}!@#$%\\{\\}\\^&\\*\\(\\)\\.,<>/\"'~`:;_\\-\\+=\\?\\s]");
						Matcher m = p.matcher(descr);
						descr = m.replaceAll("");
						// The first attribute selects the part: 0 is the page header, 1 the
						// footer, anything else body content.
						switch (num[0]) {
							case 0: { // read START_TAG
								int pos_start = 0;
								int pos_end = 0;
								pos_start = descr.indexOf(CSS_START_TAG);
								pos_end = descr.indexOf(CSS_END_TAG);
								if(descr.compareTo("") == 0) START_TAG = "<html><body>"; else START_TAG = descr;
								// When a style block is present, the header keeps only the text
								// before it, adds an @import of the saved file and closes with
								// </head><body>; text after the block's end is dropped.
								if((pos_start != -1)&&(pos_end != -1)) {
								String CSS_CONTENT = descr.substring(pos_start+CSS_START_TAG.length(), pos_end);
								String CSS_FILE_NAME = SaveCSS(CSS_CONTENT);
								START_TAG = START_TAG.substring(0, pos_start);
								if(CSS_FILE_NAME != "")
									START_TAG += String.format("<style>@import \"%s\";</style>", CSS_FILE_NAME);
								START_TAG += "</head><body>";
								}
							}
							break;
							case 1: { // read END_TAG
								if(descr.compareTo("") == 0) END_TAG = "</body></html>"; else END_TAG = descr;
							}
							break;
							default: { // data's html
								// Each body fragment records the header and footer seen so far, so
								// a page gets the tags in effect at its last fragment; tags must
								// come before the body to be used.
								if(type == LANSWER_TYPE) {
								lhtml_content += descr;
								LSTART_TAG = START_TAG;
								LEND_TAG = END_TAG;
								} else {
								html_content += descr; // append
								SSTART_TAG = START_TAG;
								SEND_TAG = END_TAG;
								}
							}
						}
						number++;
					break;
					case IMG_RTYPE: {
						int[] w = new int[1];
						int[] h = new int[1];
						GetAttrFromNode(list.item(i), num, w, h);
						// Images wider than 300 are scaled to width 300, keeping the ratio with
						// integer division: 600x400 becomes 300x200.
						if(w[0] > 300) {
							h[0] = h[0] * 300 / w[0];
							w[0] = 300;
						}
						String tmps = String
								.format("<p style=\"text-align: center;\"><a href=\"%s\"><img width=%d height=%d src=\"%s\"/></a></p>",
										"images/" + descr + "\n", w[0], h[0],
										"images/" + descr + "\n");
						if(type == LANSWER_TYPE)
							lhtml_content += tmps;
						else
							html_content += tmps;
					}
					break;
					case TXT_RTYPE: {
						// plain text resources are counted but not rendered
					}
					break;
				}
				// Counts recognised resources of every kind, including ignored text, because
				// callers treat each as one child slot.
				resCount++;
			}
		}
			// Answers always save both pages; saveContent drops whichever is empty.
			if(atype == ANSWER_TYPE) {
				type = ANSWER_TYPE;
				saveContent(gid, o_num, html_content, SSTART_TAG, SEND_TAG, type);
				saveContent(gid, o_num, lhtml_content, LSTART_TAG, LEND_TAG, LANSWER_TYPE);
			} else {
				saveContent(gid, o_num, html_content, SSTART_TAG, SEND_TAG, type);
			}
		return resCount;
	}

	private void saveContent(int gid, int o_num, String html_content, String START_TAG, String END_TAG, int type) {
		// Empty content writes no file and adds no row.
		if (html_content.length() > 0) {
			START_TAG = (START_TAG.compareTo("") == 0) ? "<html><body>" : START_TAG;
			END_TAG = (END_TAG.compareTo("") == 0) ? "</body></html>" : END_TAG;
			String html_content1 = START_TAG + html_content + END_TAG;
			String file_name = SaveHTML(html_content1, gid, type,
					o_num);
			// The file name, not the page, is stored as the blob.
			byte[] data = file_name.getBytes();
			if (data.length > 0)
				dbWork.db.execSQL(String
						.format("insert into content_file (owner_id, data_type, owner_type, number, data) values (%d, %d, %d, %d, ?);",
								gid, HTML_RTYPE, type, o_num), new Object[] { data });
		}
	}


	// parsing.

	private void LoadAbout() {
		// load about
		Node about = doc.getElementsByTagName("about").item(0);
		// Child index 1 is the name: the loaders expect elements at odd child positions with
		// whitespace text between them, the layout the +2 steps elsewhere rely on. Double quotes
		// are replaced because the name goes inside a double-quoted SQL literal.
		String name = GetNodeValue(about.getChildNodes().item(1)).replace("\"",
				"/'");
		// About resources go under owner id 1 and number 0.
		LoadResFromNode(about, ABOUT_TYPE, 1, 0);
		dbWork.db
				.execSQL(String.format("insert into about (name) values (\"%s\");",
						name));
	}

	private void LoadCatalog() {
		// load catalog
		NodeList catalogs = doc.getElementsByTagName("catalog");
		for (int i = 0; i < catalogs.getLength(); i++) {
			Node catalog = catalogs.item(i);
			String name = GetNodeValues(catalog.getChildNodes().item(1)).replace("\"",
					"/'");
			int[] id = new int[1];
			int[] number = new int[1];
			// Attributes in order: id, then number.
			GetAttrFromNode(catalog, id, number);
			LoadResFromNode(catalog, CATALOG_TYPE, id[0], number[0]);
			dbWork.db.execSQL(String.format(
					"insert into catalog (id, number, name) values (%d, %d, \"%s\");",
					id[0], number[0], name));
		}
	}

	private void LoadSections() {
		NodeList sections = doc.getElementsByTagName("section");
		for (int i = 0; i < sections.getLength(); i++) {
			Node section = sections.item(i);
			String name = GetNodeValues(section.getChildNodes().item(1)).replace(
					"\"", "/'");
			int[] pid = new int[1];
			int[] id = new int[1];
			int[] number = new int[1];
			// Attributes in order: parent catalog id, id, number.
			GetAttrFromNode(section, pid, id, number);
			LoadResFromNode(section, SECTION_TYPE, id[0], number[0]);
			dbWork.db
					.execSQL(String
							.format("insert into sections (id, catalog_id, number, name) values (%d, %d, %d, \"%s\");",
									id[0], pid[0], number[0], name));
		}
	}

	private void LoadCategoryes() {
		// Load categoryes
		NodeList categoryes = doc.getElementsByTagName("category");
		for (int i = 0; i < categoryes.getLength(); i++) {
			Node category = categoryes.item(i);
			String name = GetNodeValues(category.getChildNodes().item(1)).replace(
					"\"", "/'");
			int[] pid = new int[1];
			int[] id = new int[1];
			int[] number = new int[1];
			GetAttrFromNode(category, pid, id, number);
			// Children run name at 1, resources from 3, then type and survey. Example: 2 resources
			// put the type at 7, the survey at 9 and results from 11.
			int pos = 3;
			pos += 2 * LoadResFromNode(category, CATEGORY_TYPE, id[0], number[0]);
			String cattype = GetNodeValues(category.getChildNodes().item(pos));
			pos += 2;
			String survey = GetNodeValues(category.getChildNodes().item(pos));
			pos += 2;
			int cattypeValue = Integer.parseInt(cattype);
			// The survey text is bound to both test_type and result_type; content_type holds the
			// parsed type.
			dbWork.db
					.execSQL(String
							.format("insert into content (id, section_id, number, content_name, test_type, result_type, first, content_id, content_type) values (%d, %d, %d, \"%s\", ?, ?, %d, %d, %d);",
									id[0], pid[0], number[0], name, 0,
									id[0], cattypeValue), new Object[] { survey, survey });
			if (cattypeValue > 0) {
				NodeList results = category.getChildNodes();
				// Every second child from pos is a result; result_id continues across categories,
				// and the same value serves as owner id and number for the result's pages.
				for (int j = pos; j < results.getLength(); j += 2) {
					Node result = results.item(j);
					int[] id2 = new int[1];
					int[] value = new int[1];
					String rname = GetNodeValues(result.getChildNodes().item(1)).replace(
							"\"", "/'");
					GetAttrFromNode(result, id2, value);
					LoadResFromNode(result, RESULT_TYPE, result_id, result_id);

					dbWork.db
							.execSQL(String
									.format("insert into results (id, content_id, text, value) values (%d, %d, \"%s\", %d);",
											result_id, id[0], rname, value[0]));
					result_id++;
				}
			}
		}
	}

	private void LoadItems() {
		// Load Items
		NodeList items = doc.getElementsByTagName("item");
		for (int i = 0; i < items.getLength(); i++) {
			Node item = items.item(i);
			String name = GetNodeValues(item.getChildNodes().item(1)).replace("\"", "/'");
			String anst = GetNodeValues(item.getChildNodes().item(3));
			int[] pid = new int[1];
			int[] number = new int[1];
			GetAttrFromNode(item, pid, number);
			// Children run name at 1, a value at 3 stored as score that enables answer parsing
			// when positive, resources from 5, then answers.
			int pos = 5;
			pos += 2 * LoadResFromNode(item, ITEM_TYPE, item_id, number[0]);
			int anstValue = Integer.parseInt(anst);

			dbWork.db.execSQL(
			  String.format("insert into questions (id, content_id, number, score, name) values (%d, %d, %d, %d, \"%s\");",
			item_id, pid[0], number[0], anstValue, name));

			if (anstValue > 0) {
				NodeList answers = item.getChildNodes();
				for (int j = pos; j < answers.getLength(); j += 2) {
					Node answer = answers.item(j);
					int[] num = new int[1];
					int[] value = new int[1];

					GetAttrFromNode(answer, num, value);
					// Answer pages are keyed by answer_id and the answer's own number attribute.
					LoadResFromNode(answer, ANSWER_TYPE, answer_id, num[0]);

					dbWork.db
							.execSQL(String
									.format("insert into answers (id, question_id, number, score, content_id) values (%d, %d, %d, %d, %d);", answer_id,
											item_id, num[0], value[0], pid[0]));
					answer_id++;
				}
			}
			// Advanced for every item, with or without answers, so question ids follow item order.
			item_id++;
		}
	}
}
