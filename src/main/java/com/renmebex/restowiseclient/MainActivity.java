/*
 * Shows the activity_main layout when the activity is created and does nothing else.
 */
package com.renmebex.restowiseclient;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

public class MainActivity extends AppCompatActivity{
    ProgressBar pg;
    Button b;
    TextView tv;
    EditText et;
    String editText;
    String displayText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set only after super.onCreate, so the activity is initialised before its
        // views are inflated.
        setContentView(R.layout.activity_main);
    }
}
