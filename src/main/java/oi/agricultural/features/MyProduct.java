/*
 * Hosts a sell/buy pair of tabs over a ViewPager, with tab labels chosen by a stored language
 * preference. Tabs and pager are linked both ways: swiping a page updates the tab strip, and
 * tapping a tab moves the pager and stores its position in preferences.
 */
package oi.agricultural.features;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import oi.agricultural.adapters.PagerAdapter;
import oi.agricultural.interfaces.SharedPreferenceMethods;
import oi.agricultural.karshikakeralam.R;

public class MyProduct extends AppCompatActivity {
    public ViewPager viewPager;
    public static String tabType= "1";
    String languageType, type;
    PagerAdapter adapter;
    TabLayout tabLayout;
    int tabPos=0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_product);

        tabLayout =  findViewById(R.id.tab_layout1);
        languageType = SharedPreferenceMethods.getDefaults("LANGUAGE_TYPE", MyProduct.this);
        type = SharedPreferenceMethods.getDefaults("TYPE", MyProduct.this);
        // "0" and "1" pick between two resource sets for the labels. Any other value adds no tabs,
        // so the pager adapter gets a count of 0.
        if (languageType.equals("0")) {
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.sell_title)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.buy_title)));
        }
        else if (languageType.equals("1")) {
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.sell_title_mal)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.buy_title_mal)));
        }
        viewPager =  findViewById(R.id.viewpager);
        // Tabs must be added first, because the adapter takes its page count from the tab count.
        adapter = new PagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener(){
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tabPos = tab.getPosition();
                // Saves the chosen position under "TAB_POSITION_SELECTED" before switching the
                // page.
                SharedPreferenceMethods.setInteger("TAB_POSITION_SELECTED", tabPos, MyProduct.this);
                viewPager.setCurrentItem(tab.getPosition());

            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });
    }
}
