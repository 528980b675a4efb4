/*
 * Hosts a two-tab picker: a ViewPager2 showing Videos_folder_Fragment and Gallery_Fragment, with
 * tabs linked to the pages by TabLayoutMediator. Init reads the shared Splash_Activity.type to
 * choose the toolbar text and the second tab's title. Back clears the shared Utils.arrayList
 * before leaving.
 */
package com.bramerel.video.editor.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.bramerel.video.editor.AdsManager.AdsManager;
import com.bramerel.video.editor.Framents.Gallery_Fragment;
import com.bramerel.video.editor.Framents.Videos_folder_Fragment;
import com.bramerel.video.editor.R;
import com.bramerel.video.editor.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class Videos_Activity extends AdsManager {

    private ViewPager2 viewPager2;
    private TabLayout tabLayout;
    private String finalTitle;
    private FrameLayout banner_ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity);
        getSupportActionBar().hide();
        // Init must come first, because it looks up banner_ad, which ads() passes to the banner
        // loader.
        Init();
        ads();
    }

    private void ads() {
        loadadmobBanner(banner_ad,this);
    }

    private void Init() {
        TextView textView =findViewById(R.id.textToolBar);
        banner_ad = findViewById(R.id.banner_ad);
        // For any other type, finalTitle stays null and the second tab gets no text.
        if(Splash_Activity.type.equals("videoCutter") || Splash_Activity.type.equals("videojoiner")){
            textView.setText(Splash_Activity.type.equals("videoCutter") ? "Video Cutter" : "Video Joiner");
            finalTitle = "My Album";
        }else if(Splash_Activity.type.equals("videotoAudio")){
            textView.setText("Video_to_Audio");
            finalTitle = "My Music";
        }
        viewPager2 = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tab_layout);
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(this);
        // Fragments are added before setAdapter; their order fixes the pages, with index 0 for
        // Videos and 1 for the album tab.
        viewPagerAdapter.addFragment(new Videos_folder_Fragment());
        viewPagerAdapter.addFragment(new Gallery_Fragment());
        viewPager2.setAdapter(viewPagerAdapter);
        // Runs after setAdapter because TabLayoutMediator.attach throws if the ViewPager2 has no
        // adapter.
        setTabIcon();

    }

    /**
     * Serves the fragment instances stored in order, returning the same object for a position
     * rather than building a new one.
     */
    class ViewPagerAdapter extends FragmentStateAdapter {

        private final List<Fragment> list_fragment = new ArrayList<>();

        public ViewPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        public void addFragment(Fragment fragment) {
            list_fragment.add(fragment);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            return list_fragment.get(position);
        }

        @Override
        public int getItemCount() {
            return list_fragment.size();
        }
    }

    private void setTabIcon() {
        new TabLayoutMediator(tabLayout, viewPager2,
                new TabLayoutMediator.TabConfigurationStrategy() {
                    @Override
                    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                        if (position == 0) {
                            tab.setIcon(R.drawable.videos);
                            tab.setText("Videos");
                        }
                        if (position == 1) {
                            tab.setIcon(R.drawable.my_album);
                            tab.setText(finalTitle);
                        }
                    }
                }).attach();
    }

    public void backicon(View view) {
        onBackPressed();

    }

    @Override
    public void onBackPressed() {
        // Clears the shared selection list so the next screen that opens does not see stale items.
        Utils.arrayList.clear();
        super.onBackPressed();
    }
}
