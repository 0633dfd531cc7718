package app.concurrent;

import androidx.appcompat.app.AppCompatActivity;

/** Base of the app's activities: an AppCompatActivity (fragments, result API, lifecycle). */
public abstract class BaseActivity extends AppCompatActivity {
}
