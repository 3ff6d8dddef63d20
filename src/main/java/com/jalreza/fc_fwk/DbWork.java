/*
 * Wraps one SQLite file of quiz and reading content. The constructor has DataBaseHelper prepare
 * the file, then opens it read-write into the shared db field, which the query and update methods
 * use. Read methods build SQL from their int arguments and either return an open Cursor, which the
 * caller must close, or read the first row into a plain value with a default when no row matches.
 * Write methods mark answers as chosen, flag questions completed and store a test's score and
 * correct count on its content row, which GetTestScore, getTestResult and getCorrectAnswersCount
 * then read back.
 */
package com.jalreza.fc_fwk;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

public class DbWork {
 public static final int VERSION_TYPE = 0;

   public static final String CONTENT_TABLE = "content";
   public static final String QUESTIONS_TABLE = "questions";
   public static final String ANSWERS_TABLE = "answers";
   public static final String RESULTS_TABLE = "results";

   Context  context;
  private String DB_NAME ="";
  /**
   * Holds null until the constructor opens the file, and stays null if that open throws, because
   * the exception is only printed.
   */
  public SQLiteDatabase db = null;
   public DbWork(Context context, String dbName){
       this.context = context;
       DB_NAME = dbName;
       DataBaseHelper myDbHelper = new DataBaseHelper(context, DB_NAME);
       try {
         // Runs before the open below; an IOException here is turned into an Error that ends
         // construction.
         myDbHelper.createDataBase();
       } catch (IOException e) {
         throw new Error("Unable to create database");
       }
     try {
       // The path joins the app's package name with the given name, e.g. package a.b and name q.db
       // give /data/data/a.b/databases/q.db.
       db = SQLiteDatabase.openDatabase(String.format("/data/data/%s/databases/%s", context.getPackageName(), DB_NAME),
                                        null, SQLiteDatabase.OPEN_READWRITE);

     }catch (Exception e){
     e.printStackTrace();
     }
   }

   public void closeDB(){
     // After this, every method that queries or updates through db works on a closed database.
     db.close();
   }

   public Cursor executeQuery( String query  ){
      // The returned Cursor sits before its first row, and the caller owns closing it.
      return       db.rawQuery( query, null);
   }


   /* Getting list of sections */
   public Cursor getSectionsList(){
     return executeQuery("SELECT id, name FROM sections ORDER BY number;");
   }


   /* Getting list of parent categories by section_id*/
   public Cursor getSectionContentByType(int CONTENT_TYPE, int SECTION_ID){
     return executeQuery("SELECT id, content_name, first FROM content WHERE content_type = "+ CONTENT_TYPE+ " AND section_id = "+SECTION_ID+";");
   }

    /* Getting content note */
    public String getContentNote( int id){


        Cursor db_note = executeQuery("SELECT content_note FROM content WHERE content_id = "+id+";");
        String note = "";
        int content_note = db_note.getColumnIndex("content_note");
        if (db_note != null && db_note.moveToFirst()) {
            // A NULL column becomes an empty string so the replacements below always have a string
            // to work on.
            if(db_note.getString(content_note)==null){
                note = "";
               }else {
                note = db_note.getString(content_note);
            }
        }
        db_note.close();
        // Turns each literal two-character "/n" into a newline and each "/'" into a double quote,
        // e.g. "a/nb" becomes "a", newline, "b".
        return  note.replace("/n","\n").replace("/'","\"");
      }
   /* Getting content id
    * (returns the given id) */
     public int getContentid( int id)
     { 

        return   id;
      }

    
    /*
     * Getting content name
     */
     public String getContentName( int id)
     {
       Cursor db_note = executeQuery("SELECT content_name FROM content WHERE content_id = "+id+";");
       String name = "";
       int content_name = db_note.getColumnIndex("content_name");
       if (db_note != null && db_note.moveToFirst()) {

         // Unlike getContentNote, a NULL column is returned here as null rather than as an empty
         // string.
         name =  db_note.getString(content_name);

       }
       db_note.close();
       return   name;
     }

   /* getting list of questions */
   public Cursor getQuestionsList(int content_id){

     return executeQuery("SELECT id, number, text, name FROM questions WHERE content_id = "+content_id+";");
   }

    /* getting   Question  Id */
    public int getQuestionId(int content_id, int question_num){
        String SQL = "SELECT id FROM questions WHERE number = "+ question_num +" and content_id = "+content_id+";";
        Cursor cursor = executeQuery(SQL);
        // Stays 0 when no question has this number in this content.
        int  qId = 0;
        if(cursor!=null && cursor.moveToFirst()){
            int contentIndex = cursor.getColumnIndex("id");
            qId = cursor.getInt(contentIndex);
            }
        cursor.close();
        return qId;
    }
   /* getting list of answers */
   public Cursor getAnswersList(int question_id, int content_id, boolean withUserChoise){
    // Both branches return the same four columns, so callers can read "answered" either way;
    // without the user's choice it is always NULL.
    if(!withUserChoise)
     return executeQuery("SELECT id, number, text, null as answered FROM answers WHERE question_id = "+question_id+" and content_id = "+content_id+";");
    else
        return executeQuery("SELECT id, number, text, answered FROM answers WHERE question_id = "+question_id+" and content_id = "+content_id+";");

   }


    /* getting list of answer ids for question */
    public Cursor  getSAnswersList( int question_id){
     String  SQL =   "SELECT id FROM answers WHERE question_id = "+question_id+" ORDER BY number;";
       return executeQuery(SQL);
    }



   /* getting result id */
   public int getTestResults(int score, int content_id){
     int result =-1;
     // Keeps the results whose threshold is at or above the score and takes the smallest, e.g.
     // thresholds 10, 20 and 30 with score 15 give the id of the 20 row; -1 when none qualify.
     String q = "SELECT id, min(value) as value FROM results WHERE value >= "+score+" and content_id = "+content_id+" GROUP BY id order by min(value);";
     //getting first result
     Cursor cursor = executeQuery(q);
    if(cursor!=null) {
      if(cursor.moveToFirst()) {
          int textIndex = cursor.getColumnIndex("id");
          result = cursor.getInt(textIndex) ;
        }
        else
          result = -1;
    }
     cursor.close();
     return result;
   }

   public String getTestResult(int content_id){
     // Same smallest-threshold rule as getTestResults, but compares against the score stored in
     // content.last_value and returns the text, or "" when no row matches.
     Cursor db_result = executeQuery("SELECT r.id, r.text, min(r.value) FROM results r join content c on c.id = r.content_id WHERE r.value >= c.last_value and r.content_id = "+
                                     content_id+" GROUP BY r.id, r.text order by min(r.value) limit 1");
     String result = "";
     int text = db_result.getColumnIndex("text");
     if (db_result != null && db_result.moveToFirst()) {
       result =  db_result.getString(text);
     }
     db_result.close();
     return   result;

   }
   /* check the test for 'first time passed' */
   public boolean isTestPassed(int content_id){
     int first = 0;
     Cursor cursor = executeQuery("SELECT first FROM content WHERE content_id = "+content_id+";");
     if(cursor!=null && cursor.moveToFirst()){
       int    firstIndex = cursor.getColumnIndex("first");
       first = cursor.getInt(firstIndex);
     }
     cursor.close();
     // A missing content row leaves first at 0, so it reads as not passed.
     return   (first  != 0);
   }

     /* Getting correct answers count text for test */
     public String getCorrectAnswersCount(int content_id){
       // Counts every question per content and keeps the requested one, giving text such as
       // "Correct answers 3 of 5"; a content with no questions yields no row and so "".
       Cursor db_result = executeQuery("select c.id, c.last_correct, count(q.id) as answ_cnt from questions q join content c on c.id = q.content_id  group by c.id, c.last_correct having c.id = "+ content_id);
       String result = "";
         int answ_cnt = db_result.getColumnIndex("answ_cnt");
         int last_correct = db_result.getColumnIndex("last_correct");
         if (db_result != null && db_result.moveToFirst()) {
           result = "Correct answers "+db_result.getString(last_correct)+" of "+db_result.getString(answ_cnt);
         }
         db_result.close();
     return   result;
   }

   /* Getting question score from answers list */
   public int getQuestionScore(int content_id, int question_id, int question_num){
     // An answer is picked by its number within a question and content; 0 is returned when none
     // matches.
     int score = 0;
     String SQL = "SELECT score FROM answers WHERE number = "+ question_num +" and question_id = "+question_id+" and content_id = "+content_id+";" ;
     Cursor cursor = executeQuery(SQL);
     if(cursor!=null && cursor.moveToFirst()){
       int scoreIndex = cursor.getColumnIndex("score");
       score = cursor.getInt(scoreIndex);
     }
     cursor.close();
     return score;
   }

   /* Getting answer id  */
   public int getAnswerID(int content_id, int question_id, int question_num){
     // Returns 0 when no answer has this number in this question and content.
     int score = 0;
     String SQL = "SELECT id FROM answers WHERE number = "+ question_num +" and question_id = "+question_id+" and content_id = "+content_id+";" ;
     Cursor cursor = executeQuery(SQL);
     if(cursor!=null && cursor.moveToFirst()){
       int scoreIndex = cursor.getColumnIndex("id");
       score = cursor.getInt(scoreIndex);
     }
     cursor.close();
     return score;
   }
     /* Checking whether answer is selected */
     public Boolean   isAnswered(int content_id, int question_id, int question_num){
       int score = 0;
       String SQL = "SELECT answered FROM answers WHERE number = "+ question_num +" and question_id = "+question_id+" and content_id = "+content_id+";" ;
       Cursor cursor = executeQuery(SQL);
       if(cursor!=null && cursor.moveToFirst()){
         int scoreIndex = cursor.getColumnIndex("answered");
         score = cursor.getInt(scoreIndex);
       }
       cursor.close();
       // True only when answered is exactly 1; a missing row gives false.
       return score==1;
     }

   /* Saving answer */
   public void  selectAnswer( int answer_id){
     // Only sets this answer's flag; other answers of the same question keep theirs, so several
     // can be marked.
     db.execSQL("UPDATE answers SET answered = 1 WHERE id = "+answer_id+";");
   }

   /* Save test results */
   public void  saveTestResults( int content_id, int score, Vector<Integer> questionsList){
   //clearing all questions in test
     db.execSQL("UPDATE questions SET completed = 0 WHERE content_id = "+content_id+";");

     // setting completed  for each answered question
     for (int i=0; i< questionsList.size(); i++)
       db.execSQL("UPDATE questions SET completed = 1 WHERE id = "+String.valueOf(questionsList.get(i))+";");
       // set the test with first time passed flag and result
       db.execSQL("UPDATE content SET first = 1, last_value  = "+score+" WHERE content_id = "+content_id+";");
   }

   public void   CalculateTestResults(int content_id){

     int answers_cnt = -1;
     int score = 0;
     // answer_cnt counts the questions whose chosen answers sum to more than zero, and score sums
     // the scores of all chosen answers, e.g. chosen scores 2, 0 and 1 on three questions give
     // answer_cnt 2 and score 3.
     Cursor db_result = executeQuery("select count(*) as answer_cnt, (select sum(score) from answers  where content_id = "+content_id+
                                     " and answered  = 1) as score from (select question_id, sum(score) from answers  where content_id = "+content_id+
                                     " and answered = 1 group by question_id having sum(score) > 0)");
     int answers_cnt_id = db_result.getColumnIndex("answer_cnt");
     int score_id = db_result.getColumnIndex("score");
     if (db_result != null && db_result.moveToFirst()) {
       answers_cnt = db_result.getInt(answers_cnt_id);
       score = db_result.getInt(score_id);
     }
     // set the test with first time passed flag and result
     db.execSQL("UPDATE content SET first = 1, last_correct = "+answers_cnt+", last_value  = "+score+" WHERE id = "+content_id+";");
     // Closed only after the update, once both values have been read from it.
     db_result.close();
   }

   /* Getting result score for test */
   public int  GetTestScore(int content_id){
     int score = 0;
     // Reads the last_value stored by CalculateTestResults or saveTestResults; 0 when the content
     // row is missing.
     Cursor db_result = executeQuery("select last_value from content WHERE content_id = "+content_id+";");
     int score_id = db_result.getColumnIndex("last_value");
     if (db_result != null && db_result.moveToFirst()) {
       score = db_result.getInt(score_id);
     }
     db_result.close();

     return score;
   }

    /*   Getting list objects for content item */
   public Cursor getContentResources(int ownerID, int ownerType){
     // The left join keeps resources that match no question id, with completed returned as NULL
     // for them.
     Cursor db_result = executeQuery(String.format("select data, data_type, content_file.number, questions.completed from content_file left join questions on questions.id = owner_id " +
            "WHERE owner_id = %d AND owner_type = %d ORDER BY content_file.number;", ownerID, ownerType));
     return db_result;
   }

     /*   Getting list questions/topics for content item */
     public Cursor getBookItems(int bookID){
       Cursor db_result = executeQuery(String.format("select id, name from questions WHERE content_id = %d ORDER BY number;", bookID));
       return db_result;
     }

     /*   Calculate completion progress for categories */
     public Cursor calcCategoriesProgress(int section_id){

       // q.id / q.id is 1 for each nonzero id, so the second sum counts the questions; the
       // completed share times 100 plus 0.5 is cast to int to round, e.g. 2 of 3 completed gives
       // 66.67 + 0.5, stored as 67.
       Cursor db_result = executeQuery(String.format("select cast(((sum((q.id / q.id) * q.completed)*1.0 / sum(q.id / q.id)*1.0) * 100 + 0.5) as int) as progress, c.id as cat_id " +
                                       "from questions q join content c on c.id = q.content_id where c.section_id = %d group by c.id order by c.content_type ", section_id));
       return db_result;
     }


    public void setItemCompleted(int item_id){
        // Sets the same completed flag that calcCategoriesProgress averages.
        db.execSQL("UPDATE questions SET completed = 1 WHERE id = "+item_id+";");
    }
    /**
     * Compares the database's stored version with verCode and raises it when lower; returns false
     * when it was lower, e.g. stored 3 and verCode 4 set 4 and return false, and a later call with
     * 4 returns true.
     */
    public  boolean  getData( ArrayList<String> cntList, int verCode){

      int curVer = 0;

      try {
        curVer = db.getVersion();
        if(curVer<verCode) {
          db.setVersion(verCode);
        }
      }catch(Exception e){
        e.printStackTrace();
        // Writes back the version read before the failure, or 0 if reading it was what failed.
        db.setVersion(curVer);
      }

      return curVer>=verCode;

  }

    /**
     * Empties nine tables, child tables before content and sections; the tables and the stored
     * version remain.
     */
    public void clearData(){
      db.execSQL("delete from content_file;");
      db.execSQL("delete from answers;");
      db.execSQL("delete from questions;");
      db.execSQL("delete from results;");
      db.execSQL("delete from content;");
      db.execSQL("delete from sections;");
      db.execSQL("delete from catalog;");
      db.execSQL("delete from settings;");
      db.execSQL("delete from about;");
    }
}
