/*
 * Runs a three-page introduction pager and then moves to HomeActivity. SectionsPagerAdapter
 * creates one PlaceholderFragment per page and passes it a 1-based section number, which picks the
 * image and texts the page shows. The indicator's page listener records the current page in
 * pageSelected and relabels the button on the last page. The button reads pageSelected to move
 * forward one page or, from the last page, to open HomeActivity and finish this screen. The page
 * count, the last-page check and the button switch all assume exactly three pages, so changing one
 * means changing the others.
 */
package com.sytevik.iitprep.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sytevik.iitprep.R;
import com.sytevik.iitprep.SplashActivity;
import com.sytevik.iitprep.helper.BMPrefs;
import com.sytevik.iitprep.helper.OpenSansLightTextView;
import com.sytevik.iitprep.helper.OpenSansRegularTextView;
import com.sytevik.iitprep.helper.OpenSansSemiBoldTextView;
import com.viewpagerindicator.CirclePageIndicator;

public class OnBoardingActivity extends AppCompatActivity {

    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    private OpenSansRegularTextView btnNext;
    /**
     * Zero-based index of the visible page. Only the indicator's onPageSelected writes it and only
     * the button reads it; it starts at 0 to match the pager's first page.
     */
    private int pageSelected = 0;

    BMPrefs prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_on_boarding);
            prefs = new BMPrefs(this);
            prefs.getNightMode();

            mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());


            btnNext = (OpenSansRegularTextView) findViewById(R.id.btnNext);
            btnNext.setTypeface(SplashActivity.tf_openSans_regular);

            mViewPager = (ViewPager) findViewById(R.id.container);
            mViewPager.setAdapter(mSectionsPagerAdapter);
            // The listener is set on the indicator, which is bound to the pager just above and
            // reports its page changes.
            final CirclePageIndicator mPagerIndicator = (CirclePageIndicator) findViewById(R.id.pagerIndicator);
            mPagerIndicator.setViewPager(mViewPager);
            mPagerIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    try {
                        Log.d("PAGE", position + "");
                        pageSelected = position;
                        // Position 2 is the last of the three pages and gets the begin label;
                        // swiping back from it restores "Next".
                        if (position == 2)
                            btnNext.setText("Let\u2019s Begin");
                        else
                            btnNext.setText("Next");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });


            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Swipes and taps share pageSelected, so the button moves forward from
                        // whichever page is showing: page 0 goes to 1, page 1 goes to 2, and page
                        // 2 opens HomeActivity. setCurrentItem fires onPageSelected, which updates
                        // pageSelected and the label for the next tap.
                        switch (pageSelected) {
                            case 0: {
                                mViewPager.setCurrentItem(1);
                                break;
                            }
                            case 1: {
                                mViewPager.setCurrentItem(2);
                                break;
                            }
                            case 2: {
                                Intent i = new Intent(OnBoardingActivity.this, HomeActivity.class);
                                startActivity(i);
                                // Finishing removes the onboarding screen, so back from
                                // HomeActivity does not return to it.
                                finish();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Inflates menu_on_boarding into the options menu; returning true makes the menu show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_on_boarding, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        try {
            // action_settings is consumed with no action; every other item goes to the default
            // handling.
            int id = item.getItemId();

            //noinspection SimplifiableIfStatement
            if (id == R.id.action_settings) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Page content for the pager. Being a public static nested class with a public no-argument
     * constructor lets the framework recreate it after a configuration change, and the arguments
     * Bundle carries its section number across that.
     */
    public static class PlaceholderFragment extends Fragment {
        private static final String ARG_SECTION_NUMBER = "section_number";

        public PlaceholderFragment() {
        }

        /**
         * The section number goes into the arguments Bundle rather than a field, because arguments
         * are kept when the fragment is recreated.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            try {
                Bundle args = new Bundle();
                args.putInt(ARG_SECTION_NUMBER, sectionNumber);
                fragment.setArguments(args);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_on_boarding, container, false);

            try {
                ImageView imgOnBoard = (ImageView) rootView.findViewById(R.id.imgOnBoard);
                TextView textView = (OpenSansSemiBoldTextView) rootView.findViewById(R.id.textHead);
                TextView textViewSub = (OpenSansSemiBoldTextView) rootView.findViewById(R.id.textHeadSub);
                TextView textSub = (OpenSansLightTextView) rootView.findViewById(R.id.textSub);

                // Section numbers 1 to 3 each set their own image and three texts; any other
                // number leaves the layout's defaults. A fragment made without newInstance has
                // null arguments, and the resulting exception is caught, which also leaves the
                // defaults.
                switch (getArguments().getInt(
                        ARG_SECTION_NUMBER)) {
                    case 1: {
                        imgOnBoard.setImageResource(R.drawable.ic_test_and_dps);
                        textView.setText("Online Competitive Tests");
                        textViewSub.setText("and Daily Practice Problems");
                        textSub.setText("Scheduled exams & practice modules to keep you sharp");
                        break;
                    }
                    case 2: {
                        imgOnBoard.setImageResource(R.drawable.ic_doubt_and_discussion);
                        textView.setText("Doubt Resolution");
                        textViewSub.setText("and Discussion Forum");
                        textSub.setText("Get your doubts solved from the masters or your friends");
                        break;
                    }
                    case 3: {
                        imgOnBoard.setImageResource(R.drawable.indepth_analysis);
                        textView.setText("In-depth Analysis and");
                        textViewSub.setText("Recommendations");
                        textSub.setText("Detailed analytics of the study pattern and recommendations");
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return rootView;
        }
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Pager positions are 0-based and section numbers are 1-based, so position 0 yields
            // section 1 and position 2 yields section 3.
            return PlaceholderFragment.newInstance(position + 1);
        }

        @Override
        public int getCount() {
            // Fixed at three pages, matching the three sections handled in PlaceholderFragment and
            // the last-page index 2 used by the button.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles exist only for positions 0 to 2; any other position gets null.
            switch (position) {
                case 0:
                    return "SECTION 1";
                case 1:
                    return "SECTION 2";
                case 2:
                    return "SECTION 3";
            }
            return null;
        }
    }
}
