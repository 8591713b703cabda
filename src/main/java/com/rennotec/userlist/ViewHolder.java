/*
 * Groups the image and name views of one user list row.
 */
package com.rennotec.userlist;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	ImageView userImage;
	TextView userName;
}
