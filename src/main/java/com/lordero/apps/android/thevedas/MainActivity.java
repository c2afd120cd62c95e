/*
 * Hosts a navigation-drawer reader: picking a drawer entry swaps in a PlaceholderFragment for that
 * section, which loads the matching book JSON from assets and builds chapter views and banner ads
 * in code. Reading state lives in the Cognito dataset held in field c: attaching a fragment bumps
 * that book's open count and syncs, touching the scroll view saves its offset, and reopening the
 * section restores it. The fragment also fills chapterArray, which the action-bar menu shows as a
 * jump-to-chapter list. Play services are checked before GCM registration starts, and Mobile
 * Analytics sessions follow onPause and onResume.
 */
package com.lordero.apps.android.thevedas;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.InitializationException;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.MobileAnalyticsManager;
import com.lordero.apps.android.thevedas.helpers.UiHelper;
import com.lordero.apps.android.thevedas.models.Book;
import com.lordero.apps.android.thevedas.models.BookChapter;
import com.github.pwittchen.prefser.library.Prefser;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONException;

public class MainActivity extends ActionBarActivity
        implements NavigationDrawerFragment.NavigationDrawerCallbacks {
    /**
     * Request code handed to the Play services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
     */
    private NavigationDrawerFragment mNavigationDrawerFragment;
    /**
     * Set at the very start of onCreate; fragments reach its dataset through a MainActivity cast,
     * so it must exist before any fragment attaches.
     */
    public Cognito c; //  Amazon Cognito object for storing reading progress
    /**
     * Static, so one manager is shared across activity instances; it stays null when
     * initialization throws, which onPause and onResume check for.
     */
    private static MobileAnalyticsManager analytics; //  Amazon Mobile Analytics Manager object

    /**
     * Used to store the last screen title. For use in {@link #restoreActionBar()}.
     */
    private CharSequence mTitle;

    /**
     * Titles of the book now shown, in chapter order; PlaceholderFragment.onCreateView clears and
     * refills it, and the jump-to-chapter dialog reads it.
     */
    public ArrayList<String> chapterArray = new ArrayList<String>();

    /**
     * Setup order: Cognito, restored fragments, layout and drawer, rating prompt, GCM
     * registration, then analytics.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Start AWS before super.onCreate, which reattaches a restored reading fragment
        c = new Cognito(getApplicationContext());

        // A restored fragment's onAttach calls onSectionAttached, which dereferences c, so without
        // the line above this call would fail.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        mNavigationDrawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        mTitle = getTitle();

        // Rating prompt: monitor() records install age and launch count, and the next call shows
        // the dialog only once its conditions (14 days installed, 20 launches, 7-day reminder
        // interval) are met.
        AppRate.with(this)
                .setInstallDays(14)
                .setLaunchTimes(20)
                .setRemindInterval(7)
                .setShowLaterButton(true)
                .setDebug(false)
                .setOnClickButtonListener(new OnClickButtonListener() { // callback listener.
                    @Override
                    public void onClickButton(int which) {
                        // Logs which rating-dialog button was pressed.
                        Log.d(MainActivity.class.getName(), Integer.toString(which));
                    }
                })
                .monitor();
                // Show a dialog if meets conditions
                AppRate.showRateDialogIfMeetsConditions(this);

        // Set up the drawer.
        mNavigationDrawerFragment.setUp(
                R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout));

        // GCM registration starts only when Play services are usable; otherwise checkPlayServices
        // has already shown a dialog or finished the activity.
        if(checkPlayServices()){
            Intent intent = new Intent(this, GCMRegistrationIntentService.class);
            startService(intent);
        }

        // If this throws, the static field keeps its earlier value, null until a first successful
        // call, and the lifecycle hooks then do nothing.
        try {
            analytics = MobileAnalyticsManager.getOrCreateInstance(
                    this.getApplicationContext(), //Get the context
                    "YOUR_MOBILE_ANALYTICS_APP_ID", //Insert your Amazon Mobile Analytics App ID here
                    "YOUR_COGNITO_IDENTITY_POOL_ID" //Insert your Amazon Cognito Identity Pool ID here
                    );
        } catch (InitializationException ex) {
            Log.e(this.getClass().getName(), "Failed to initialize Amazon Mobile Analytics", ex);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the session and sends queued events before the activity leaves the foreground.
        if (analytics != null) {
            analytics.getSessionClient().pauseSession();
            analytics.getEventClient().submitEvents();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the session paused in onPause.
        if (analytics != null) {
            analytics.getSessionClient().resumeSession();
        }
    }
    /**
     * Returns true only when Play services report SUCCESS. A resolvable error shows the platform
     * dialog so the user can fix it; an unresolvable one logs and finishes the activity. Both
     * failure paths return false.
     */
    private boolean checkPlayServices(){
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if(resultCode != ConnectionResult.SUCCESS){
            if(apiAvailability.isUserResolvableError(resultCode)){
                apiAvailability.getErrorDialog(this,
                        resultCode,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i("GCM","This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // update the main content by replacing fragments
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Drawer positions start at 0 while sections start at 1, so position 0 opens section 1;
        // replace removes the previous reading fragment from the container.
        fragmentManager.beginTransaction()
                .replace(R.id.container, PlaceholderFragment.newInstance(position + 1))
                .commit();
    }

    /**
     * Called from PlaceholderFragment.onAttach; numbers outside 1 to 10 change nothing. Each case
     * sets the title, marks its book started, increments its open count and forces a sync.
     */
    public void onSectionAttached(int number) {
        switch (number) {
            case 1:
                mTitle = getString(R.string.title_section1);
                c.dataset.put("bookOneStarted", "true");
                try{
                    // Example: a stored "3" becomes "4". When the stored value is null or not a
                    // number, parseInt throws and the catch stores "1", so a first open counts as
                    // one.
                    Integer s1count = Integer.parseInt(c.dataset.get("bookOneCount"));
                    s1count = s1count + 1;
                    c.dataset.put("bookOneCount",s1count.toString());
                    } catch (Exception e){
                        Log.d("Cognito","bookOneCount not found");
                        Log.d("Cognito",e.toString());
                        c.dataset.put("bookOneCount", "1");
                }
                // Pushes the updated keys to the server right away rather than waiting for another
                // sync.
                c.forceSync();
                break;
            // Cases 2 to 10 repeat case 1 with that book's own Started and Count keys and section
            // title.
            case 2:
                mTitle = getString(R.string.title_section2);
                c.dataset.put("bookTwoStarted", "true");
                try{
                    Integer s2count = Integer.parseInt(c.dataset.get("bookTwoCount"));
                    s2count = s2count + 1;
                    c.dataset.put("bookTwoCount",s2count.toString());
                } catch (Exception e){
                    Log.d("Cognito","bookTwoCount not found");
                    Log.d("Cognito",e.toString());
                    c.dataset.put("bookTwoCount", "1");
                }
                c.forceSync();
                break;
            case 3:
                mTitle = getString(R.string.title_section3);
                c.dataset.put("bookThreeStarted", "true");
                try{
                    Integer s3count = Integer.parseInt(c.dataset.get("bookThreeCount"));
                    s3count = s3count + 1;
                    c.dataset.put("bookThreeCount",s3count.toString());
                } catch (Exception e){
                    Log.d("Cognito","bookThreeCount not found");
                    Log.d("Cognito",e.toString());
                    c.dataset.put("bookThreeCount", "1");
                }
                c.forceSync();
                break;
            case 4:
                mTitle = getString(R.string.title_section4);
                c.dataset.put("bookFourStarted", "true");
                try{
                    Integer s4count = Integer.parseInt(c.dataset.get("bookFourCount"));
                    s4count = s4count + 1;
                    c.dataset.put("bookFourCount",s4count.toString());
                } catch (Exception e){
                    Log.d("Cognito","bookFourCount not found");
                    Log.d("Cognito",e.toString());
                    c.dataset.put("bookFourCount", "1");
                }
                c.forceSync();
                break;
            case 5:
                mTitle = getString(R.string.title_section5);
                c.dataset.put("bookFiveStarted", "true");
                try{
                    Integer s5count = Integer.parseInt(c.dataset.get("bookFiveCount"));
                    s5count = s5count + 1;
                    c.dataset.put("bookFiveCount",s5count.toString());
                } catch (Exception e){
                    Log.d("Cognito","bookFiveCount not found");
                    Log.d("Cognito",e.toString());
                    c.dataset.put("bookFiveCount", "1");
                }
                c.forceSync();
                break;
            case 6:
                mTitle = getString(R.string.title_section6);
                c.dataset.put("bookSixStarted", "true");
                try{
                    Integer s6count = Integer.parseInt(c.dataset.get("bookSixCount"));
                    s6count = s6count + 1;
                    c.dataset.put("bookSixCount",s6count.toString());
                } catch (Exception e){
                    Log.d("Cognito","bookSixCount not found");
                    Log.d("Cognito",e.toString());
                    c.dataset.put("bookSixCount", "1");
                }
                c.forceSync();
                break;
            case 7:
                mTitle = getString(R.string.title_section7);
                c.dataset.put("bookSevenStarted", "true");
                try{
                    Integer s7count = Integer.parseInt(c.dataset.get("bookSevenCount"));
                    s7count = s7count + 1;
                    c.dataset.put("bookSevenCount",s7count.toString());
                } catch (Exception e){
                    Log.d("Cognito","bookSevenCount not found");
                    Log.d("Cognito",e.toString());
                    c.dataset.put("bookSevenCount", "1");
                }
                c.forceSync();
                break;
            case 8:
                mTitle = getString(R.string.title_section8);
                c.dataset.put("bookEightStarted", "true");
                try{
                    Integer s8count = Integer.parseInt(c.dataset.get("bookEightCount"));
                    s8count = s8count + 1;
                    c.dataset.put("bookEightCount",s8count.toString());
                } catch (Exception e){
                    Log.d("Cognito","bookEightCount not found");
                    Log.d("Cognito",e.toString());
                    c.dataset.put("bookEightCount", "1");
                }
                c.forceSync();
                break;
            case 9:
                mTitle = getString(R.string.title_section9);
                c.dataset.put("bookNineStarted", "true");
                try{
                    Integer s9count = Integer.parseInt(c.dataset.get("bookNineCount"));
                    s9count = s9count + 1;
                    c.dataset.put("bookNineCount",s9count.toString());
                } catch (Exception e){
                    Log.d("Cognito","bookNineCount not found");
                    Log.d("Cognito",e.toString());
                    c.dataset.put("bookNineCount", "1");
                }
                c.forceSync();
                break;
            case 10:
                mTitle = getString(R.string.title_section10);
                c.dataset.put("bookTenStarted", "true");
                try{
                    Integer s10count = Integer.parseInt(c.dataset.get("bookTenCount"));
                    s10count = s10count + 1;
                    c.dataset.put("bookTenCount",s10count.toString());
                } catch (Exception e){
                    Log.d("Cognito","bookTenCount not found");
                    Log.d("Cognito",e.toString());
                    c.dataset.put("bookTenCount", "1");
                }
                c.forceSync();
                break;
        }
    }

    /**
     * Shows mTitle as set by onSectionAttached; getSupportActionBar can return null, hence the
     * check.
     */
    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(mTitle);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!mNavigationDrawerFragment.isDrawerOpen()) {
            // Only show items in the action bar relevant to this screen
            // if the drawer is not showing. Otherwise, let the drawer
            // decide what to show in the action bar.
            getMenuInflater().inflate(R.menu.main, menu);
            // Reapplies the current section title each time the menu is rebuilt while the drawer
            // is closed.
            restoreActionBar();
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_example) {
            // Index which in the dialog equals the chapter index i used for the "chapter"+i tags,
            // since titles and tags come from the same loop.
            final String[] chapters = chapterArray.toArray(new String[chapterArray.size()]);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Jump to chapter:")
                    .setItems(chapters, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Log.d("Item Clicked",Integer.toString(which));
                            // Needs a PlaceholderFragment in the container whose views have been
                            // created, because jumpToChapter uses rootView and fragmentScroll.
                            PlaceholderFragment fragment = (PlaceholderFragment)getSupportFragmentManager().findFragmentById(R.id.container);
                            fragment.jumpToChapter(which);
                        }
                    });

            builder.show();
        }

        // The jump item is not reported as handled; the click still goes to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";
        /**
         * rootView and fragmentScroll are set in onCreateView; jumpToChapter and the posted
         * restore in onActivityCreated depend on them.
         */
        View rootView;
        ScrollView fragmentScroll;
        Prefser prefser;

        public void jumpToChapter(Integer chapterPosition){
                // Finds the title view tagged "chapter"+index and scrolls so it sits 75 pixels
                // below the top; a title at y=1200 gives a scroll offset of 1125.
                int chapterTop = rootView.findViewWithTag("chapter" + chapterPosition).getTop() - 75; //75 for spacing
                fragmentScroll.scrollTo(0, chapterTop);
        }

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            // The section number goes in the arguments Bundle so the platform keeps it when it
            // recreates the fragment.
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        public PlaceholderFragment() {

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.fragment_main, container,false);
            prefser = new Prefser(getActivity().getApplicationContext());
            // Final so the touch listener can read it; it also forms the dataset key, e.g.
            // lastScrollPositionForPage3.
            final Integer currentPage = getArguments().getInt(ARG_SECTION_NUMBER);
            fragmentScroll = (ScrollView)rootView.findViewById(R.id.fragmentScroll);
            // Saves the scroll offset on every touch event under this page's key; returning false
            // leaves the event to the ScrollView, so scrolling still works. Any exception, such as
            // getActivity returning null, is logged and ignored.
            fragmentScroll.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        ((MainActivity) getActivity()).c.dataset.put("lastScrollPositionForPage" + currentPage, Integer.toString(v.getScrollY()));
                    } catch (Exception e1){
                        Log.d("Cognito", "Could not save position for lastScrollPositionForPage" + currentPage);
                    }
                    return false;
                }
            });
            LinearLayout bookLinearLayout = (LinearLayout)rootView.findViewById(R.id.bookLinearLayout);
            UiHelper uiHelper = new UiHelper(rootView.getContext());
            // Built once and reused for every banner in the loop; the listed devices receive test
            // ads.
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)        // All emulators (old style)
                    .addTestDevice("8A480BDB8D5A74CFF5AD2B34CB3769A8")  // Nexus 9 (lollipop)
                    .addTestDevice("46044D468BB53F5A97FDE76BC8C8D2FB")  // Moto X4 (marshmallow)
                    .build();
            //for loop to populate linear layout with textviews
            String bookJson = loadJSONFromAsset(Integer.toString(getArguments().getInt(ARG_SECTION_NUMBER)));
            // Section number N picks the asset folder "source/Book N", so section 3 reads
            // "source/Book 3/book.json".
            Book thisBook = new Book(bookJson);
            ((MainActivity)getActivity()).chapterArray.clear();
            // chapterArray was just cleared, so it holds only this book's titles. Each chapter
            // adds a title, a 50-pixel gap, the body text and a 200-pixel gap; chapters 0, 5, 10
            // and so on also get a banner and a gap after them, so 12 chapters get 3 ads.
            for(int i =0; i<thisBook.bookChapters.length(); i++){
                Boolean isDivisibleBy5 = (i%5==0);
                try{
                    // A chapter whose JSON fails to parse is logged with a stack trace and
                    // skipped.
                    BookChapter thisChapter = new BookChapter(thisBook.bookChapters.getJSONObject(i).toString());
                    ((MainActivity)getActivity()).chapterArray.add(i,thisChapter.chapterTitle);
                    TextView thisChapterTitle = new TextView(getContext());
                    // Id and tag both use the loop index; jumpToChapter finds the title by this
                    // tag.
                    thisChapterTitle.setId(i);
                    thisChapterTitle.setTag("chapter" + i);
                    thisChapterTitle.setText(thisChapter.chapterTitle);
                    thisChapterTitle.setTextColor(Color.parseColor("#000000"));
                    Space thisChapterTitleSpace = new Space(getContext());
                    thisChapterTitleSpace.setMinimumHeight(50);
                    // Titles use the UiHelper AlegreyaSC face at 28sp and bodies use OpenSans at
                    // 18sp.
                    thisChapterTitle.setTypeface(uiHelper.AlegreyaSCRegular);
                    thisChapterTitle.setTextSize(28);
                    TextView thisChapterContent = new TextView(getContext());
                    thisChapterContent.setText(thisChapter.chapterContent);
                    thisChapterContent.setTypeface(uiHelper.OpenSansRegular);
                    thisChapterContent.setTextSize(18);
                    Space thisChapterSpace = new Space(getContext());
                    thisChapterSpace.setMinimumHeight(200);
                    bookLinearLayout.addView(thisChapterTitle);
                    bookLinearLayout.addView(thisChapterTitleSpace);
                    bookLinearLayout.addView(thisChapterContent);
                    bookLinearLayout.addView(thisChapterSpace);
                    if(isDivisibleBy5){
                        Space thisAdSpace = new Space(getContext());
                        thisAdSpace.setMinimumHeight(200);
                        // Each banner is a new AdView making its own load of the shared request.
                        AdView mAdView = new AdView(getContext());
                        mAdView.setAdSize(AdSize.BANNER);
                        mAdView.setAdUnitId("YOUR_AD_UNIT_ID");
                        mAdView.loadAd(adRequest);
                        bookLinearLayout.addView(mAdView);
                        bookLinearLayout.addView(thisAdSpace);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            super.onCreate(savedInstanceState);
            return rootView;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Posted so it runs after layout; ScrollView clamps scrollTo to its content height,
            // which is still zero before layout.
            fragmentScroll.post(new Runnable() {
                @Override
                public void run() {
                    Integer currentPage = getArguments().getInt(ARG_SECTION_NUMBER);
                    try {
                        // If no offset was saved for this page, parseInt throws, the message is
                        // logged and the view stays at the top.
                        Integer lastScrollPosition = Integer.parseInt(((MainActivity) getActivity()).c.dataset.get("lastScrollPositionForPage" + currentPage));
                        Log.d("Cognito", "Last Scroll Position: " + lastScrollPosition);
                        fragmentScroll.scrollTo(0, lastScrollPosition);
                    } catch (Exception e) {
                        Log.d("Cognito", "Could not find lastScrollPositionForPage" + currentPage);
                    }
                }
            });
        }

        @Override
        public void onAttach(Activity activity) {
            // Every attach, including reattaching after recreation, updates the title, increments
            // the book's open count and syncs; the host must be a MainActivity for the cast.
            super.onAttach(activity);
            ((MainActivity) activity).onSectionAttached(
                    getArguments().getInt(ARG_SECTION_NUMBER));
        }

        /**
         * Reads the whole asset with one read of available() bytes and decodes it as UTF-8;
         * returns null if the file cannot be opened or read.
         */
        public String loadJSONFromAsset(final String bookNumber) {
            String json = null;
            try {
                InputStream is = getActivity().getAssets().open(("source/Book " + bookNumber + "/book.json"));
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                json = new String(buffer, "UTF-8");
            } catch (IOException ex) {
                ex.printStackTrace();
                return null;
            }
            return json;
        }
    }

}
