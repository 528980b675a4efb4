/*
 * Offers ad removal: the cross button goes on to MainActivity and closes this screen, while the
 * remove-ads image starts a purchase through InAppPurchaseClass. The purchase helper is created in
 * onCreate and released in onDestroy.
 */
package com.bramerel.video.editor.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bramerel.video.editor.AdsManager.InAppPurchaseClass;
import com.bramerel.video.editor.R;

public class Remove_ads_activity extends AppCompatActivity {
    private InAppPurchaseClass inAppPurchaseClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remove_activity);
        getSupportActionBar().hide();
        ImageView cross = findViewById(R.id.cross);
        ImageView remove_ads = findViewById(R.id.remove_ads);
        inAppPurchaseClass = new InAppPurchaseClass(this);

        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Remove_ads_activity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        remove_ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                inAppPurchaseClass.purchaseButtonClicked();

            }
        });
    }
    @Override
    protected void onDestroy() {
        // The helper created in onCreate is told to release itself here, before the activity's own
        // teardown runs.
        inAppPurchaseClass.onDestroyActivity();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
