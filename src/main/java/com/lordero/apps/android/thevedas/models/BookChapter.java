/*
 * Parses one chapter from JSON text into its link, title and display-ready content. Each field is
 * read in a separate try block, so a missing key leaves only that field null, and an unparsable
 * string leaves them all null.
 */
package com.lordero.apps.android.thevedas.models;

import android.util.Log;

import org.json.JSONObject;

/* This BookChapter class has some basic properties that can be inferred from each of the chapters
* */

public class BookChapter {

    String TAG = "Book Chapter";

    public JSONObject chapterSource;

    public String chapterHtmlLink;
    public String chapterTitle;
    public String chapterContent;

    public BookChapter(String chapterString){
        try{
            chapterSource = new JSONObject(chapterString);
        } catch(Exception e){
            Log.d(TAG, "Book chapter could not be parsed!");
        }

        try{
            chapterHtmlLink = chapterSource.getString("link");
        } catch (Exception e){
            Log.d(TAG, "Could not get chapter link from book chapter source!");
        }

        try{
            chapterTitle = chapterSource.getString("title");
        } catch (Exception e){
            Log.d(TAG, "Could not get chapter title from book chapter source!");
        }

        try{
            // Each "<br> " marker, trailing space included, becomes a blank line. With a "\n"
            // separator, "a<br> b" turns into "a\n\nb". A bare "<br>" without the space is kept as
            // is.
            String lineSep = System.getProperty("line.separator");
            chapterContent = chapterSource.getString("content");
            chapterContent = chapterContent.replaceAll("<br> ", lineSep+lineSep);
        } catch (Exception e){
            Log.d(TAG, "Could not get chapter content from book chapter source!");
        }

    }

}
