/*
 * Shows a static how-to screen by inflating the go2note_howto layout; it has no other behaviour.
 */
package com.belverex.go2note.UI;

import android.app.Activity;
import android.os.Bundle;

import com.belverex.go2note.R;

public class Go2NoteHowToActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.go2note_howto);
    }
}
