package telvora.aos.com.telvora.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import telvora.aos.com.telvora.R;

/**
 * Shows the privacy policy text from the string resources.
 */
public class PrivacyPolicy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
    }
}
