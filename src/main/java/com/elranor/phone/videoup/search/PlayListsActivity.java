/* Placeholder so the tree compiles; the area that owns it replaces it. */
package com.elranor.phone.videoup.search;

import android.app.Activity;

public class PlayListsActivity extends Activity {
}
