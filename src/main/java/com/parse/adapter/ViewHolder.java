/*
 * Caches a row's radio button and text view for reuse.
 */
package com.parse.adapter;

import android.widget.RadioButton;
import android.widget.TextView;

class ViewHolder {
        RadioButton radioButton;
        TextView text;
    }
