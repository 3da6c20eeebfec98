/*
 * A launcher screen that only sets its layout. Its click handler opens the sample record activity.
 */
package com.bellatro.wk.record;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class WKTestJumpActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        // Each click starts a new record screen. onCreate does not attach this listener itself, so
        // it acts only where a view names this activity as its listener.
        startActivity(new Intent(this, WKTestBaseRecordActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wk_record_test_jump_layout);
    }
}
