/*
 * Help screen that sets its title text and wires only the back button, which finishes the
 * activity. It also hides the right title button when the locale language ends with en.
 */
package com.torbelio.voice.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torbelio.voice.ui.BaseActivity;
import com.torbelio.voice.ui.R;

public class AlayaInstructionsActivity extends BaseActivity implements View.OnClickListener {
    private View back;
    private TextView titleTv;
    private Button rightBt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_alaya_instructions);
		initView();
		initData();
	}

    private void initView() {
        back = findViewById(R.id.top_left_bt);
        rightBt = (Button)findViewById(R.id.top_right_bt);
        titleTv=(TextView)findViewById(R.id.title_center_tv);
        
    }
    
    private void initData() {
        // Locale language codes are lower case, so English locales return en and hide the button;
        // the button gets no click listener here in any case.
        if(getResources().getConfiguration().locale.getLanguage().endsWith("en")){
      		rightBt.setVisibility(View.GONE);  
       		}
        back.setOnClickListener(this);
        titleTv.setText(getResources().getString(R.string.conn_device_holographic));
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left_bt:
            	AlayaInstructionsActivity.this.finish();
                break;
        }
    }

}
