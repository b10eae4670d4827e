/*
 * Inflates the login layout when the activity is created and keeps its container view in loginLin;
 * no listeners or data are attached to it here.
 */
package telvora.aos.com.telvora.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;

import telvora.aos.com.telvora.R;

public class LoginActivity extends AppCompatActivity {
    LinearLayout loginLin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        this.loginLin = (LinearLayout) findViewById(R.id.login_containner);
    }
}
