package com.jalreza.fc_fwk;

import android.content.Context;
import android.database.Cursor;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The content library as an app would use it: a fresh database, the example package
 * (content.xml beside this class) imported, the first answer of every question chosen, and what
 * DbWork computes from that printed. Run: mvn test -Dtest=ContentExample
 */
@RunWith(RobolectricTestRunner.class)
public class ContentExample {

	@Test
	public void run() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String data = "/data/data/" + context.getPackageName();
		new File(data + "/databases/example.db").delete();

		DbWork db = new DbWork(context, "example.db");
		new XMLDomParser(db).Parse(ContentExample.class.getResourceAsStream("content.xml"));

		Cursor sections = db.getSectionsList();
		while (sections.moveToNext()) {
			System.out.println("Section " + sections.getInt(0) + ": " + sections.getString(1));
			Cursor categories = db.getSectionContentByType(1, sections.getInt(0));
			while (categories.moveToNext()) {
				int category = categories.getInt(0);
				System.out.println("  Category " + category + ": " + categories.getString(1));
				Cursor questions = db.getQuestionsList(category);
				while (questions.moveToNext()) {
					int question = questions.getInt(0);
					System.out.println("    Question " + questions.getInt(1) + ": " + questions.getString(3));
					db.selectAnswer(db.getAnswerID(category, question, 1));
				}
				questions.close();
				db.CalculateTestResults(category);
				System.out.println("  " + db.getCorrectAnswersCount(category));
				System.out.println("  Result: " + db.getTestResult(category));
			}
			categories.close();
		}
		sections.close();
		db.closeDB();
	}
}
