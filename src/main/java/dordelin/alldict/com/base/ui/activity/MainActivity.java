/*
 * An activity with no code of its own beyond AppCompatActivity.
 */
package dordelin.alldict.com.base.ui.activity;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {
}
