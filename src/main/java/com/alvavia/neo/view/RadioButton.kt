/*
 * Subclasses the platform RadioButton with the constructor that layouts inflate and adds no
 * behavior.
 */
package com.alvavia.neo.view

import android.content.Context
import android.util.AttributeSet

class RadioButton(context: Context, attrs: AttributeSet?) : android.widget.RadioButton(context, attrs)
