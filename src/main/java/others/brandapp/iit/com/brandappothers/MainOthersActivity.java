/*
 * Displays the activity_main_others layout when created; the activity holds no state and handles
 * no input itself.
 */
package others.brandapp.iit.com.brandappothers;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class MainOthersActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_others);
    }
}
