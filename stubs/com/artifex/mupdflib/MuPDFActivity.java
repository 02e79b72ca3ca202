// Stand-in for the MuPDF viewer (a renderer, not served): a plain screen that shows which document
// it was handed, the intent's data and its extras.
package com.artifex.mupdflib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class MuPDFActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder text = new StringBuilder("Document: " + getIntent().getData());
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                text.append('\n').append(key).append(": ").append(extras.get(key));
            }
        }
        TextView view = new TextView(this);
        view.setText(text);
        setContentView(view);
    }
}
