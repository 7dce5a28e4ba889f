/* Placeholder so the tree compiles; the area that owns it replaces it. */
package com.elranor.phone.activity;

import android.app.Activity;

public class VideoPlayerActivity extends Activity {
}
