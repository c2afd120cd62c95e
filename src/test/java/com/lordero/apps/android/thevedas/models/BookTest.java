/*
 * Checks that Book and BookChapter fill their fields from JSON text, and that bad or partial JSON
 * leaves the affected fields null instead of throwing.
 */
package com.lordero.apps.android.thevedas.models;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookTest {

    @Test
    public void goodSourcesFillEveryField() throws Exception {
        Book book = new Book("{\"title\": \"Book One\", \"number\": \"1\", \"chapters\": "
                + "[{\"link\": \"one.html\", \"title\": \"First\", \"content\": \"a<br> b<br>c\"}]}");
        assertEquals("Book One", book.bookTitle);
        assertEquals("1", book.bookNumber);
        // BookChapter is built from the chapter object's JSON text, not from the object itself.
        BookChapter chapter = new BookChapter(book.bookChapters.getJSONObject(0).toString());
        assertEquals("one.html", chapter.chapterHtmlLink);
        assertEquals("First", chapter.chapterTitle);
        String lineSep = System.getProperty("line.separator");
        // Only "<br>" with its following space becomes a blank line; "<br>c" stays as it is.
        assertEquals("a" + lineSep + lineSep + "b<br>c", chapter.chapterContent);
    }

    @Test
    public void brokenSourcesLeaveFieldsNull() {
        // Text that is not JSON leaves even bookSource null.
        Book unparsed = new Book("not json");
        assertNull(unparsed.bookSource);
        assertNull(unparsed.bookTitle);
        assertNull(unparsed.bookChapters);
        // A missing key nulls only its own field; the title is still read.
        Book partial = new Book("{\"title\": \"Only a title\"}");
        assertEquals("Only a title", partial.bookTitle);
        assertNull(partial.bookNumber);
        assertNull(partial.bookChapters);

        // A null source is accepted and leaves every field null.
        BookChapter chapter = new BookChapter(null);
        assertNull(chapter.chapterSource);
        assertNull(chapter.chapterTitle);
        assertNull(chapter.chapterContent);
        // A chapter without "content" gets null content, even though it has a title.
        assertNull(new BookChapter("{\"title\": \"t\"}").chapterContent);
    }
}
