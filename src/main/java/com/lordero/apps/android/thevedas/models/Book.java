/*
 * Parses a book given as JSON text and copies its title, number and chapter array into public
 * fields. Each read has its own try block, so a missing key leaves only that field null and the
 * other fields still load.
 */
package com.lordero.apps.android.thevedas.models;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

/* This Book class provides us with some basic Book properties only.
* */

public class Book {

    String TAG = "Book Class";

    public JSONObject bookSource;
    public String bookTitle;
    public String bookNumber;

    public JSONArray bookChapters;

    public Book(String jsonBookSource){
        try{
            bookSource = new JSONObject(jsonBookSource);
        } catch(Exception e){
            Log.d(TAG, "Book Source could not be parsed!");
        }

        // If the parse above failed, bookSource is null. Each lookup from here on then throws and
        // is caught, so every field stays null.
        try {
            bookTitle = bookSource.getString("title");
        } catch (Exception e){
            Log.d(TAG, "Could not get the book title from book source!");
        }

        try {
            bookNumber = bookSource.getString("number");
        } catch (Exception e){
            Log.d(TAG, "Could not get the book number from book source!");
        }

        try {
            bookChapters = bookSource.getJSONArray("chapters");
        } catch (Exception e){
            Log.d(TAG, "Could not get the book chapters from book source!");
        }

    }

}
