/*
 * Shows the about screen. Its back button finishes the activity, and onResume reapplies the chosen
 * background through SweetNotesController every time the screen comes back to the front.
 */
package de.ad.notes;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

public class About extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		ImageButton goBack = (ImageButton)findViewById(R.id.btBack);
		goBack.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SweetNotesController.setBackground(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
