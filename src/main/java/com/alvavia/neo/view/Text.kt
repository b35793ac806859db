/*
 * Subclasses TextView with the constructor that layouts inflate and changes nothing else.
 */
package com.alvavia.neo.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

class Text(context: Context, attrs: AttributeSet?) : TextView(context, attrs)
