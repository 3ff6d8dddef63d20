/*
 * Tests the content library against a fresh database for each test: importExample deletes test.db
 * and the files folder, imports content.xml through XMLDomParser into a new DbWork, and close()
 * shuts it after the test. The tests check the imported rows and files, that a failed import
 * leaves no rows, answer scoring and results, progress, notes, getData and clearing. Further tests
 * cover the WebView container, the custom title, the delayed click and dimming of ButtonEx and
 * ButtonHL, and the Fiction activity.
 */
package com.jalreza.fc_fwk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.jalreza.black_texas.ButtonHL;
import com.jalreza.black_texas_free.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
	/** The example package: category 7 with questions 1 to 3, two answers each. */
	private static final int CATEGORY = 7;

	private Context context;
	private String data;
	private DbWork db;

	@Before
	public void importExample() {
		context = RuntimeEnvironment.getApplication();
		data = "/data/data/" + context.getPackageName();
		// Without this delete DbWork would reopen the earlier file, and the second import would
		// add to the row counts asserted later.
		new File(data + "/databases/test.db").delete();
		File files = new File(data + "/files");
		// The ternary covers a missing folder, where listFiles would return null; the files go
		// first because File.delete does not remove a directory that still has entries.
		for (File file : files.isDirectory() ? files.listFiles() : new File[0]) {
			file.delete();
		}
		files.delete();
		db = new DbWork(context, "test.db");
		assertTrue(new XMLDomParser(db).Parse(LibraryTest.class.getResourceAsStream("content.xml")));
	}

	@After
	public void close() {
		db.closeDB();
	}

	/**
	 * Reads the single count(*) value and closes the cursor before returning.
	 */
	private int count(String table) {
		Cursor cursor = db.executeQuery("SELECT count(*) FROM " + table);
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		return count;
	}

	/**
	 * Turns a question number and an answer number within CATEGORY into the answer's row id, then
	 * marks that answer as chosen.
	 */
	private void answer(int question, int number) {
		db.selectAnswer(db.getAnswerID(CATEGORY, question, number));
	}

	@Test
	public void databaseIsCreatedOnceAndImportFillsItAndTheFilesFolder() {
		int[] rows = {count("about"), count("catalog"), count("sections"), count("content"), count("results"),
				count("questions"), count("answers"), count("content_file")};
		// Three questions with two answers each give the six answers rows; results holds two rows
		// after one import.
		assertArrayEquals(new int[] {1, 1, 1, 1, 2, 3, 6, 10}, rows);
		// A second DbWork on the same file still finds the imported name, so opening does not
		// rebuild or empty the database.
		DbWork again = new DbWork(context, "test.db");
		assertEquals("Ranking", again.getContentName(CATEGORY));
		again.closeDB();

		Cursor about = db.executeQuery("SELECT name FROM about");
		about.moveToFirst();
		assertEquals("Table rules", about.getString(0));
		about.close();
		assertTrue(new File(data + "/files/style_1.css").isFile());
		assertTrue(new File(data + "/files/content_0_7_l_1.htm").isFile());
		// The item's file name is stored as a blob and turned back into text with the platform
		// charset.
		Cursor question = db.getContentResources(1, XMLDomParser.ITEM_TYPE);
		assertTrue(question.moveToFirst());
		assertEquals("content_1_5_1.htm", new String(question.getBlob(0)));
		question.close();
	}

	@Test
	public void importThatFailsMidwayLeavesNoRowsAndSaysSo() throws Exception {
		// Starts from an empty database instead of the one from importExample, so any row counted
		// below can only come from the failing import.
		db.closeDB();
		new File(data + "/databases/test.db").delete();
		db = new DbWork(context, "test.db");
		String xml = new String(LibraryTest.class.getResourceAsStream("content.xml").readAllBytes(), StandardCharsets.UTF_8);
		// The non-numeric number makes parsing fail partway through, after earlier elements were
		// read; the zero counts show that none of their rows remain.
		xml = xml.replace("number=\"3\">", "number=\"three\">");
		assertFalse(new XMLDomParser(db).Parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))));
		for (String table : new String[] {"about", "catalog", "sections", "content", "questions", "answers", "content_file"}) {
			assertEquals(table, 0, count(table));
		}
	}

	@Test
	public void chosenAnswersGiveScoreCorrectCountAndResult() {
		// Column 3 stays null until an answer is chosen and reads 1 once it is.
		Cursor answers = db.getAnswersList(1, CATEGORY, false);
		assertTrue(answers.moveToFirst());
		assertTrue(answers.isNull(3));
		answers.close();
		answer(1, 1);
		answer(2, 1);
		answer(3, 1);
		answers = db.getAnswersList(1, CATEGORY, true);
		answers.moveToFirst();
		assertEquals(1, answers.getInt(3));
		answers.close();
		assertTrue(db.isAnswered(CATEGORY, 1, 1));
		assertFalse(db.isAnswered(CATEGORY, 1, 2));
		assertEquals(2, db.getQuestionScore(CATEGORY, 1, 1));

		// The correct count, score and result text read below are only checked after this call.
		db.CalculateTestResults(CATEGORY);
		assertEquals("Correct answers 2 of 3", db.getCorrectAnswersCount(CATEGORY));
		assertEquals(3, db.GetTestScore(CATEGORY));
		assertEquals("You know the ranking", db.getTestResult(CATEGORY));
		assertEquals(1, db.getTestResults(4, CATEGORY));
		assertEquals(0, db.getTestResults(1, CATEGORY));
		assertEquals(-1, db.getTestResults(5, CATEGORY));

		// Changing question 3 to its second answer still yields 2 of 3 correct.
		answer(3, 2);
		db.CalculateTestResults(CATEGORY);
		assertEquals("Correct answers 2 of 3", db.getCorrectAnswersCount(CATEGORY));
		db.saveTestResults(CATEGORY, 1, new Vector<Integer>());
		// After saveTestResults the result text changes, while isTestPassed still reports true.
		assertEquals("Read the rules again", db.getTestResult(CATEGORY));
		assertTrue(db.isTestPassed(CATEGORY));
	}

	@Test
	public void progressNotesVersionsAndClearing() {
		db.setItemCompleted(db.getQuestionId(CATEGORY, 1));
		Cursor progress = db.calcCategoriesProgress(1);
		assertTrue(progress.moveToFirst());
		// One of the three questions done gives 33, and two give 67; 66.67 becoming 67 shows the
		// percentage is rounded, not cut off.
		assertEquals(33, progress.getInt(0));
		progress.close();
		db.setItemCompleted(db.getQuestionId(CATEGORY, 2));
		progress = db.calcCategoriesProgress(1);
		assertTrue(progress.moveToFirst());
		assertEquals(67, progress.getInt(0));
		assertEquals(CATEGORY, progress.getInt(1));
		progress.close();
		// Saving results with a list that holds 1 brings the progress back to 33.
		db.saveTestResults(CATEGORY, 0, new Vector<Integer>(Arrays.asList(1)));
		progress = db.calcCategoriesProgress(1);
		progress.moveToFirst();
		assertEquals(33, progress.getInt(0));
		progress.close();

		// The note is written straight through the SQLite handle in its stored form;
		// getContentNote turns "/n" into a newline and "/'" into a double quote, and gives "" for
		// an unknown id.
		db.db.execSQL("UPDATE content SET content_note = ? WHERE id = ?", new Object[] {"line/nsaid /'hi/'", CATEGORY});
		assertEquals("line\nsaid \"hi\"", db.getContentNote(CATEGORY));
		assertEquals("", db.getContentNote(99));
		assertEquals("Ranking", db.getContentName(CATEGORY));

		// The same argument gives false and then true, so each result depends on the calls before
		// it and these four lines must stay in this order.
		assertFalse(db.getData(new ArrayList<String>(), 3));
		assertTrue(db.getData(new ArrayList<String>(), 3));
		assertFalse(db.getData(new ArrayList<String>(), 4));
		assertTrue(db.getData(new ArrayList<String>(), 2));

		// clearData empties every table listed below, settings included.
		db.clearData();
		for (String table : new String[] {"about", "catalog", "sections", "content", "results", "questions",
				"answers", "content_file", "settings"}) {
			assertEquals(table, 0, count(table));
		}
	}

	@Test
	public void containerShowsTheItemsFileInItsWebView() throws Exception {
		ContentContainerView view = new ContentContainerView(5, context, R.drawable.back);
		// An unknown id adds no child; a known id adds one WebView that loads the item's file.
		view.setContent(db, 99, XMLDomParser.ITEM_TYPE, "No such item");
		assertEquals(0, view.getChildCount());
		view.setContent(db, 1, XMLDomParser.ITEM_TYPE, "Flush or straight");
		assertEquals(1, view.getChildCount());
		String url = shadowOf(view.getContainer()).getLastLoadedUrl();
		assertEquals("file://" + data + "/files/content_1_5_1.htm", url);
		// Reads the file the import wrote, and the accented text checks that it survived in UTF-8.
		String page = new String(Files.readAllBytes(Paths.get(url.substring("file://".length()))), StandardCharsets.UTF_8);
		assertTrue(page, page.contains("<p>A flush or a straight? Réfléchissez bien.</p>"));
	}

	/** An activity that sets its custom title as it is created. */
	public static class Titled extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The statistics layout becomes the content and the two-line list item the title, with
			// text1 and text2 as its two text fields.
			CustomTitleManager.ActivateTitle(this, R.layout.statistics, android.R.layout.simple_list_item_2,
					android.R.id.text1, android.R.id.text2);
		}
	}

	@Test
	public void customTitleShowsItsTexts() {
		Activity activity = Robolectric.buildActivity(Titled.class).setup().get();
		CustomTitleManager.setTitleText(activity, "Ranking", "50%");
		// Null texts leave the texts already shown in place, as the asserts below confirm.
		CustomTitleManager.setTitleText(activity, null, null);
		assertEquals("Ranking", ((TextView) activity.findViewById(android.R.id.text1)).getText().toString());
		assertEquals("50%", ((TextView) activity.findViewById(android.R.id.text2)).getText().toString());
		assertNotNull(activity.findViewById(R.id.HandsPlayedValue));
	}

	/**
	 * Down and up both use the same time and the point (1, 1) inside the view.
	 */
	private static void touch(View view, int action) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void buttonsClickHalfASecondAfterReleaseAndShowTheirHighlight() {
		ButtonEx button = new ButtonEx(context, null);
		button.setTag("back_pushed");
		int[] clicks = {0};
		button.setOnClickListener(v -> clicks[0]++);
		touch(button, MotionEvent.ACTION_DOWN);
		assertEquals("back_pushed", button.getTag());
		touch(button, MotionEvent.ACTION_UP);
		// The click fires exactly 500 ms after release: nothing at 499, one click at 500.
		idle(499);
		assertEquals(0, clicks[0]);
		idle(1);
		assertEquals(1, clicks[0]);
		// After the click the tag loses its "_pushed" ending and the background is built from
		// R.drawable.back.
		assertEquals("back", button.getTag());
		assertEquals(R.drawable.back, shadowOf(button.getBackground()).getCreatedFromResId());

		ButtonHL dimming = new ButtonHL(context, null);
		touch(dimming, MotionEvent.ACTION_DOWN);
		assertNotNull(dimming.getAnimation());
		Transformation dimmed = new Transformation();
		long now = SystemClock.uptimeMillis();
		// The first call fixes the animation's start time, so the second samples it 400 ms in,
		// where alpha has reached 0.6.
		dimming.getAnimation().getTransformation(now, dimmed);
		dimming.getAnimation().getTransformation(now + 400, dimmed);
		assertEquals(0.6f, dimmed.getAlpha(), 0.01f);
	}

	@Test
	public void fictionShowsTheSingleLineListItem() {
		Activity fiction = Robolectric.buildActivity(Fiction.class).setup().get();
		assertNotNull(fiction.findViewById(android.R.id.text1));
	}
}
