/*
 * Holds one TextView reference for a reused list row.
 */
package com.rennotec.login;

import android.widget.TextView;

class ViewHolder
{
    TextView textView;
}
