/*
 * Runs MainActivity under Robolectric and checks what a reader sees and what is recorded: the
 * first book on launch and after recreation, switching books through the drawer, and the chapter
 * layout with its banners. It also covers jumping to a chapter, per-book open counts and scroll
 * positions read through activity.c.dataset, analytics events on pause, and the rating prompt.
 * Each test starts from launch(). setUp first clears static state so one test's activity cannot
 * leak into the next.
 */
package com.lordero.apps.android.thevedas;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.cognito.CognitoSyncManager;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import hotchemi.android.rate.AppRate;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Cognito can't be reached here: with no network its sync fails at once.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // AppRate keeps the first Context it is given; each test has its own.
        ReflectionHelpers.setStaticField(AppRate.class, "singleton", null);
        // Cognito keeps one local store of the datasets per process; each test has its own database.
        ReflectionHelpers.setStaticField(CognitoSyncManager.class, "local", null);
    }

    /** Starts MainActivity with the intent that the launcher sends. */
    private ActivityController<MainActivity> launch() {
        // getLaunchIntentForPackage resolves the manifest's launcher activity, so these tests also
        // check that MainActivity is the entry point.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return controller;
    }

    private static void idle() {
        // idleFor moves the main looper's clock ahead one second and runs every message due by
        // then, including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Robolectric draws no frames: run the drawer's slide one frame at a time, as drawing would. */
    private static void settle(DrawerLayout drawer) {
        // 60 frames of 16 ms give 960 ms of clock time for the drawer's slide to finish.
        for (int frame = 0; frame < 60; frame++) {
            // computeScroll steps the drawer's settling toward its target, and idling then runs
            // what that step posted and moves the clock on.
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private static LinearLayout book(MainActivity activity) {
        return (LinearLayout) activity.findViewById(R.id.bookLinearLayout);
    }

    private static List<String> dialogTitles() {
        List<String> titles = new ArrayList<String>();
        // getShownDialogs also holds dismissed dialogs, so only those still showing are kept.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Support-library dialogs are not android.app.AlertDialog, so they never appear in
            // this list.
            if (dialog instanceof android.app.AlertDialog && dialog.isShowing()) {
                titles.add(String.valueOf(shadowOf((android.app.AlertDialog) dialog).getTitle()));
            }
        }
        return titles;
    }

    @Test
    public void launchShowsBookOneAndAsksForPlayServices() {
        MainActivity activity = launch().get();
        // Book one has six chapters.
        assertEquals(6, activity.chapterArray.size());
        // Tags count from 0 and titles from 1: the tag "chapter0" holds "Chapter 1".
        assertEquals("Chapter 1", ((TextView) book(activity).findViewWithTag("chapter0")).getText());
        assertEquals(activity.getString(R.string.title_section1), activity.getSupportActionBar().getTitle());
        // The test expects that a launch under Robolectric, with no Play services present, shows
        // the install prompt.
        assertTrue(dialogTitles().contains(activity.getString(
                com.google.android.gms.R.string.common_google_play_services_install_title)));
    }

    @Test
    public void rotatingKeepsTheBookOpen() {
        // recreate() destroys the activity and builds it again from its saved state, as a rotation
        // does.
        MainActivity activity = launch().recreate().get();
        idle();
        assertEquals(6, activity.chapterArray.size());
        assertEquals("true", activity.c.dataset.get("bookOneStarted"));
    }

    @Test
    public void choosingTheThirdBookInTheDrawerShowsIt() {
        MainActivity activity = launch().get();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // openDrawer animates, so the drawer only reports open after settle runs its slide.
        drawer.openDrawer(GravityCompat.START);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        ListView list = (ListView) activity.findViewById(R.id.navigation_drawer);
        // Ten books: position 9 holds the tenth title.
        assertEquals(10, list.getCount());
        assertEquals(activity.getString(R.string.title_section10), list.getItemAtPosition(9));
        // Position 2 is the third book; the fragment's selectItem closes the drawer and passes 2
        // to the activity.
        list.performItemClick(list.getChildAt(2), 2, 2);
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // Child 2 of the book layout is the first chapter's content, after its title and a Space.
        assertTrue(((TextView) book(activity).getChildAt(2)).getText().toString().contains("book three"));
        assertEquals(activity.getString(R.string.title_section3), activity.getSupportActionBar().getTitle());
        assertEquals("1", activity.c.dataset.get("bookThreeCount"));
    }

    @Test
    public void readingScreenListsEachChapterWithBannersAfterTheFirstAndSixth() {
        MainActivity activity = launch().get();
        LinearLayout book = book(activity);
        // A blank line is two line separators, as BookChapter makes from "<br> ".
        String blankLine = System.getProperty("line.separator") + System.getProperty("line.separator");
        // child walks the layout in order: 4 views per chapter plus an AdView and a Space after
        // chapters 1 and 6, so 6 × 4 + 2 × 2 = 28 in all.
        int child = 0;
        for (int i = 0; i < 6; i++) {
            TextView title = (TextView) book.getChildAt(child++);
            assertEquals("chapter" + i, title.getTag());
            assertEquals("Chapter " + (i + 1), title.getText().toString());
            assertEquals("Chapter " + (i + 1), activity.chapterArray.get(i));
            assertTrue(book.getChildAt(child++) instanceof Space);
            String content = ((TextView) book.getChildAt(child++)).getText().toString();
            assertTrue(content.startsWith("This is the first verse of chapter " + (i + 1) + " in book one." + blankLine));
            assertFalse(content.contains("<br>"));
            assertTrue(book.getChildAt(child++) instanceof Space);
            if (i == 0 || i == 5) {
                assertTrue(book.getChildAt(child++) instanceof AdView);
                assertTrue(book.getChildAt(child++) instanceof Space);
            }
        }
        // Checks that nothing follows the last chapter.
        assertEquals(child, book.getChildCount());
    }

    @Test
    public void jumpToChapterScrollsToItsTitle() {
        MainActivity activity = launch().get();
        shadowOf(activity).clickMenuItem(R.id.action_example);
        // This dialog is the support AlertDialog, so its title is read from the appcompat
        // alertTitle view.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView title = (TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals("Jump to chapter:", title.getText().toString());
        ListView chapters = dialog.getListView();
        assertEquals(6, chapters.getCount());
        assertEquals("Chapter 4", chapters.getItemAtPosition(3));
        // Position 3 is "Chapter 4", whose title carries the tag "chapter3".
        chapters.performItemClick(null, 3, 3);
        idle();
        ScrollView scroll = (ScrollView) activity.findViewById(R.id.fragmentScroll);
        int top = book(activity).findViewWithTag("chapter3").getTop();
        // A top above 75 keeps the expected scroll from being clipped at 0.
        assertTrue(top > 75);
        // The scroll stops 75 px above the title: a title at top 500 gives a scrollY of 425.
        assertEquals(top - 75, scroll.getScrollY());
    }

    @Test
    public void eachOpenOfABookCountsIt() {
        MainActivity activity = launch().get();
        assertEquals("true", activity.c.dataset.get("bookOneStarted"));
        assertEquals("1", activity.c.dataset.get("bookOneCount"));
        // "4" should become "5"; "many" is not a number, so book four's count starts again at "1".
        activity.c.dataset.put("bookTwoCount", "4");
        activity.c.dataset.put("bookFourCount", "many");
        // Positions 1, 3 and 0 open books two, four and one.
        activity.onNavigationDrawerItemSelected(1);
        idle();
        activity.onNavigationDrawerItemSelected(3);
        idle();
        activity.onNavigationDrawerItemSelected(0);
        idle();
        assertEquals("true", activity.c.dataset.get("bookTwoStarted"));
        assertEquals("5", activity.c.dataset.get("bookTwoCount"));
        assertEquals("1", activity.c.dataset.get("bookFourCount"));
        // Book one was counted once at launch, so reopening it gives "2".
        assertEquals("2", activity.c.dataset.get("bookOneCount"));
    }

    @Test
    public void aBookReopensWhereItWasLastTouched() {
        MainActivity activity = launch().get();
        ScrollView scroll = (ScrollView) activity.findViewById(R.id.fragmentScroll);
        scroll.scrollTo(0, 300);
        long now = SystemClock.uptimeMillis();
        // The touch records the current scroll, 300, under book one's page key.
        scroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals("300", activity.c.dataset.get("lastScrollPositionForPage1"));

        // A stored value that is not a number makes book two open at the top.
        activity.c.dataset.put("lastScrollPositionForPage2", "top");
        activity.onNavigationDrawerItemSelected(1);
        idle();
        assertEquals(0, ((ScrollView) activity.findViewById(R.id.fragmentScroll)).getScrollY());

        activity.onNavigationDrawerItemSelected(0);
        idle();
        // Returning to book one restores the position saved by the touch.
        assertEquals(300, ((ScrollView) activity.findViewById(R.id.fragmentScroll)).getScrollY());
    }

    @Test
    public void pausingSubmitsTheSessionsEvents() {
        ActivityController<MainActivity> controller = launch();
        controller.pause();
        assertTrue(loggedEvents().contains("Submitted event _session.pause"));
        // Clearing the log leaves only the second round's events to check.
        ShadowLog.reset();
        // The session client records an event only when its state really changes, so this round
        // logs exactly a resume and then a pause, in that order.
        controller.resume().pause();
        assertEquals("[Submitted event _session.resume, Submitted event _session.pause]",
                loggedEvents().toString());
    }

    private static List<String> loggedEvents() {
        List<String> messages = new ArrayList<String>();
        // The tag matches the one MobileAnalyticsManager logs under.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobileAnalytics")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void ratePromptShowsOnlyPastItsThresholds() {
        String rateTitle = app.getString(hotchemi.android.rate.R.string.rate_dialog_title);
        launch();
        // A first launch does not meet the thresholds, so no rate prompt shows.
        assertFalse(dialogTitles().contains(rateTitle));

        // Clears the singleton again so the next launch reads the preferences written below.
        ReflectionHelpers.setStaticField(AppRate.class, "singleton", null);
        // Twenty launches and an install date 15 days back (1,296,000,000 ms) are treated as past
        // the thresholds; commit() writes before the next launch reads them.
        app.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE).edit()
                .putInt("android_rate_launch_times", 20)
                .putLong("android_rate_install_date", System.currentTimeMillis() - 15L * 24 * 60 * 60 * 1000)
                .commit();
        // Forgets the first launch's dialogs so only the second launch's prompt is checked.
        ShadowDialog.reset();
        launch();
        assertTrue(dialogTitles().contains(rateTitle));
    }
}
